/*
 * JPA entity for one EtherNet/IP variable, stored in table ethernet_ip_variable. It adds a
 * required data type, an optional bit-parent type and a mandatory frame link to the base Variable.
 * setFrame keeps the frame reference and the plain frameId field in step.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpBitParentType;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpVariableType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "ethernet_ip_variable")
public class EthernetIpVariable
    extends Variable<EthernetIpFrame, EthernetIpDevice, EthernetIpConnection> {

  /**
   * A variable without a type fails Bean Validation.
   */
  @NotNull
  private EthernetIpVariableType type;

  /**
   * Every variable must belong to a frame, joined on frame_id. The frame is hidden from JSON, and
   * the soft-delete restriction is placed on the relation.
   */
  @JsonIgnore @ManyToOne(optional = false)
  @SQLRestriction("deleted_dttm IS NULL")
  @JoinColumn(name = "frame_id")
  protected EthernetIpFrame frame;

  @Column(name = "bit_parent_type")
  private EthernetIpBitParentType bitParentType;

  public EthernetIpVariableType getType() {
    return type;
  }

  public EthernetIpBitParentType getBitParentType() {
    return bitParentType;
  }

  public void setBitParentType(EthernetIpBitParentType bitParentType) {
    this.bitParentType = bitParentType;
  }

  public void setType(EthernetIpVariableType type) {
    this.type = type;
  }

  @Override
  public void setFrame(EthernetIpFrame frame) {
    // The frame reference is set first, and frameId is then worked out from it.
    this.frame = frame;
    // A frame with id 12 sets frameId to 12. A null frame, or a frame that has not been saved and
    // so has no id, sets it to null.
    this.frameId = (frame != null && frame.getId() != null) ? frame.getId() : null;
  }

  @Override
  public EthernetIpFrame getFrame() {
    return frame;
  }
}
