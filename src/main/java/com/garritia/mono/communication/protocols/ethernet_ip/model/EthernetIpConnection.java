/*
 * JPA entity for an EtherNet/IP connection, stored in table ethernet_ip_connection. It adds a
 * validated timeout and retry count to the base Connection. It also exposes a read-only,
 * soft-delete-filtered view of the devices that point at it.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Connection;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "ethernet_ip_connection")
public class EthernetIpConnection extends Connection<EthernetIpDevice> {

  @Min(50)
  @Column(name = "timeout")
  private Integer timeoutInMs;

  /**
   * Retries must be zero or more. Zero is allowed, a negative count fails validation, and null is
   * also accepted.
   */
  @Min(0)
  @Column(name = "retries")
  private Integer retries;

  /***
   * DEVICES
   */
  @Override
  public void setDevices(Set<EthernetIpDevice> devices) {
    // The collection is the inverse side of the mapping, so replacing it here does not change the
    // stored links. Each device's own connection field decides those.
    this.devices = devices;
  }

  @Override
  public Set<EthernetIpDevice> getDevices() {
    return devices;
  }

  @JsonIgnore
  @OneToMany(mappedBy = "connection")
  @SQLRestriction("deleted_dttm IS NULL")
  protected Set<EthernetIpDevice> devices = new HashSet<>();

  public void setRetries(Integer retries) {
    this.retries = retries;
  }

  public Integer getRetries() {
    return retries;
  }

  public Integer getTimeoutInMs() {
    return timeoutInMs;
  }

  public void setTimeoutInMs(Integer timeoutInMs) {
    this.timeoutInMs = timeoutInMs;
  }
}
