/*
 * Persists a variable of a local connection: its value type and the frame it belongs to, with the
 * frame id kept next to the object reference.
 */
package com.garritia.mono.communication.protocols.local.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.protocols.local.enums.LocalVariableType;

import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "local_variable")
@Getter
@Setter
public class LocalVariable extends Variable<LocalFrame, LocalDevice, LocalConnection> {

    /**
     * Must be set for validation to pass; the Excel importer fills it from the type column.
     */
    @NotNull
    private LocalVariableType type;

    /**
     * Owning side of the frame relation: frame_id comes from this field, and a variable cannot be
     * stored without one.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected LocalFrame frame;

    /**
     * frameId takes the frame's id, or null when the frame is null or has no id yet. A frame must
     * therefore be saved before it is set here if the id is to be stored.
     */
    @Override
    public void setFrame(LocalFrame frame) {
        this.frame = frame;
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
