/*
 * Persists a local variable template: its value type and the frame template it belongs to, with
 * the frame id kept next to the object reference.
 */
package com.garritia.mono.communication.protocols.local.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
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
@Table(name = "local_variable_template")
@Getter
@Setter
public class LocalVariableTemplate extends VariableTemplate<LocalFrameTemplate, LocalDeviceTemplate> {

    /**
     * Required; it holds the same LocalVariableType values as a real local variable.
     */
    @NotNull
    private LocalVariableType type;

    /**
     * Owning side: frame_id is written from this field, and a variable template cannot be stored
     * without one.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "frame_id")
    @SQLRestriction("deleted_dttm IS NULL")
    protected LocalFrameTemplate frame;

    /**
     * frameId takes the frame template's id, or null when the frame is null or has no id yet.
     */
    @Override
    public void setFrame(LocalFrameTemplate frame) {
        this.frame = frame;
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
