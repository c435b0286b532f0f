/*
 * JPA entity for an IEC 61850 variable in table iec61850_variable, carrying its value type, object
 * reference and functional constraint, and linked to exactly one frame through frame_id. setFrame
 * copies the frame's id into the inherited frameId so the object and the id stay matched.
 */
package com.garritia.mono.communication.protocols.iec61850.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.protocols.iec61850.converter.FunctionalConstraintType;
import com.garritia.mono.communication.protocols.iec61850.converter.Iec61850VariableType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import org.hibernate.annotations.SQLRestriction;

/**
 * Iec61850Variable Entity Class
 * <p>
 * Iec61850Variable specific attributes.
 * Inherits base attributes from {@link Variable Variable}.
 */
@Entity
@Table(name = "iec61850_variable")
public class Iec61850Variable extends Variable<Iec61850Frame, Iec61850Device, Iec61850Connection> {

    @NotNull
    private Iec61850VariableType type;

    @NotBlank
    @Column(name = "object_reference")
    private String objectReference;

    @NotNull
    private FunctionalConstraintType fc;

    /**
     * Reference to the frame that it belongs to
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected Iec61850Frame frame;

    public void setObjectReference(String objectReference) {
        this.objectReference = objectReference;
    }

    public void setFc(FunctionalConstraintType fc) {
        this.fc = fc;
    }

    /**
     * A null frame, or a frame with no id yet, sets frameId to null.
     */
    @Override
    public void setFrame(Iec61850Frame frame) {
        this.frame = frame;
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }

    public String getObjectReference() {
        return this.objectReference;
    }

    public FunctionalConstraintType getFc() {
        return this.fc;
    }

    /**
     * Returns the frame object, which is left out of JSON.
     */
    @Override
    public Iec61850Frame getFrame() {
        return this.frame;
    }

    public Iec61850VariableType getType() {
        return this.type;
    }

    public void setType(Iec61850VariableType type) {
        this.type = type;
    }
}
