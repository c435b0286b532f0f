/*
 * JPA entity for an OPC DA variable. Each variable hangs off exactly one OpcDaFrame and records
 * its OPC DA data type. setFrame copies the frame's id into the inherited frameId field so that
 * both stay consistent.
 */
package com.garritia.mono.communication.protocols.opcda.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.protocols.opcda.enums.OpcDaDataType;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.Optional;

import org.hibernate.annotations.SQLRestriction;

@Table(name = "opc_da_variable")
@Entity
public class OpcDaVariable extends Variable<OpcDaFrame, OpcDaDevice, OpcDaConnection> {

    /**
     * Required many-to-one through frame_id, hidden from JSON so that serializing a variable does
     * not pull in its frame.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected OpcDaFrame frame;

    @NotNull
    private OpcDaDataType type;

    public void setType(OpcDaDataType type) {
        this.type = type;
    }

    @Override
    public OpcDaFrame getFrame() {
        return frame;
    }

    @Override
    public void setFrame(OpcDaFrame frame) {
        this.frame = frame;
        // A frame with id 12 sets frameId to 12. A null frame, or one without an id yet, sets
        // frameId to null.
        this.frameId = Optional.ofNullable(frame)
                .filter(f -> f.getId() != null)
                .map(f -> f.getId())
                .orElse(null);
    }

    public OpcDaDataType getType() {
        return this.type;
    }
}
