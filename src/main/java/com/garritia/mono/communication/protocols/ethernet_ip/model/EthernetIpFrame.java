/*
 * JPA entity for an EtherNet/IP frame in table ethernet_ip_frame. It links to exactly one device,
 * which is mandatory and filtered for soft deletion, and to the variables that name this frame.
 * The device reference and the plain deviceId field are kept in step by setDevice.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Frame;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "ethernet_ip_frame")
public class EthernetIpFrame extends Frame<EthernetIpDevice, EthernetIpVariable> {

  @Override
  public Set<EthernetIpVariable> getVariables() {
    return variables;
  }

  @Override
  public void setDevice(EthernetIpDevice device) {
    // Besides the relation, the inherited deviceId is kept as a plain value so the id is available
    // without touching the device object.
    this.device = device;
    // For example, a saved device with id 7 gives deviceId 7. A null device, or a new device that
    // has no id yet, gives null, so deviceId stays unset until the device has been persisted.
    this.deviceId = device != null && device.getId() != null ? device.getId() : null;
  }

  @Override
  public void setVariables(Set<EthernetIpVariable> variables) {
    // This is the inverse side (mappedBy frame), so replacing the set does not change which
    // variables are stored under this frame.
    this.variables = variables;
  }

  /**
   * Only variables whose deleted_dttm is null are loaded, and the set is left out of JSON output.
   * The device below is a required (optional = false) relation, joined on device_id and filtered
   * the same way.
   */
  @JsonIgnore
  @OneToMany(mappedBy = "frame")
  @SQLRestriction("deleted_dttm IS NULL")
  protected Set<EthernetIpVariable> variables = new HashSet<>();

  /***
   * DEVICE of FRAME
   */
  @JsonIgnore
  @ManyToOne(optional = false)
  @SQLRestriction("deleted_dttm IS NULL")
  @JoinColumn(name = "device_id")
  protected EthernetIpDevice device;

  @Override
  public EthernetIpDevice getDevice() {
    return device;
  }
}
