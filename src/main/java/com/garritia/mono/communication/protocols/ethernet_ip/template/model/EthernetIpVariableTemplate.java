/*
 * JPA entity for an EtherNet/IP variable template, stored in ethernet_ip_variable_template, adding
 * a required variable type and an optional bit-parent type to the inherited VariableTemplate
 * fields. It belongs to exactly one frame template. setFrame keeps the inherited frameId in step
 * with that frame.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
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
@Table(name = "ethernet_ip_variable_template")
public class EthernetIpVariableTemplate extends VariableTemplate<EthernetIpFrameTemplate, EthernetIpDeviceTemplate> {

    /**
     * Validation requires a type. bitParentType below has no such constraint and may be null.
     */
    @NotNull
    private EthernetIpVariableType type;

    @Column(name = "bit_parent_type")
    private EthernetIpBitParentType bitParentType;

    /**
     * Required many-to-one joined on frame_id and hidden from JSON output. Frames with a non-null
     * deleted_dttm are excluded by the restriction.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected EthernetIpFrameTemplate frame;

    public void setType(EthernetIpVariableType type) {
        this.type = type;
    }

    public EthernetIpVariableType getType() {
        return type;
    }

    public void setBitParentType(EthernetIpBitParentType bitParentType) {
        this.bitParentType = bitParentType;
    }

    @Override
    public void setFrame(EthernetIpFrameTemplate frame) {
        this.frame = frame;
        // frameId follows the frame's id, so a null frame or a frame not yet saved (id still null)
        // leaves frameId null. For example, a saved frame with id 7 gives frameId 7.
        this.frameId = (frame != null && frame.getId() != null) ? frame.getId() : null;
    }

    @Override
    public EthernetIpFrameTemplate getFrame() {
        return frame;
    }

    public EthernetIpBitParentType getBitParentType() {
        return bitParentType;
    }
}
