/*
 * Holds the fields every protocol's device template shares: a required name of at most 100
 * characters and an optional description of at most 255. Each subclass maps its own frame set, and
 * the id column is mapped to device_id.
 */
package com.garritia.mono.communication.base.template.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * Base of the device templates of each protocol, from which devices are generated.
 */
@MappedSuperclass
@AttributeOverride(name = "id", column = @Column(name = "device_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
public abstract class DeviceTemplate<TFrameTemplate extends FrameTemplate<?, ?>> extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    protected String name;

    @Size(max = 255)
    protected String dsc;

    public abstract Set<TFrameTemplate> getFrames();

    public abstract void setFrames(Set<TFrameTemplate> frames);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equal only to another DeviceTemplate that passes the superclass check and has the same
        // id. hashCode mixes the same two parts, so equal templates hash alike.
        if (!(o instanceof DeviceTemplate<?> that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
