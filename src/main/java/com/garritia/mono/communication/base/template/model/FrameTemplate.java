/*
 * Holds the fields every protocol's frame template shares: name, description, read and write
 * flags, scan time factor, minutes offset and the owning device's id. Subclasses map the device
 * and variable relations, and the id column is mapped to frame_id.
 */
package com.garritia.mono.communication.base.template.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * Base of the frame templates of each protocol.
 */
@MappedSuperclass
@AttributeOverride(name = "id", column = @Column(name = "frame_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
public abstract class FrameTemplate<TDeviceTemplate extends DeviceTemplate<?>, TVariableTemplate extends VariableTemplate<?, ?>> extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    protected String name;

    @Size(max = 255)
    protected String dsc;

    /**
     * Both flags default to true and must not be null, so a new frame is readable and writable
     * unless changed.
     */
    @NotNull
    @Column(name = "readable_flag")
    protected Boolean isReadable = true;

    @NotNull
    @Column(name = "writable_flag")
    protected Boolean isWritable = true;

    @Min(0)
    @Column(name = "scan_time_factor")
    protected Integer scanTimeFactor;

    @Column(name = "minutes_offset")
    protected Integer minutesOffset;

    /**
     * Read-only mapping of the device_id column: JPA neither inserts nor updates it through this
     * field, so the field is never the source of that column's value.
     */
    @Column(name = "device_id", insertable = false, updatable = false)
    protected String deviceId;

    public abstract TDeviceTemplate getDevice();

    public abstract void setDevice(TDeviceTemplate device);

    public abstract Set<TVariableTemplate> getVariables();

    public abstract void setVariables(Set<TVariableTemplate> variables);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equal only to another FrameTemplate that passes the superclass check and has the same
        // id; hashCode uses the same parts.
        if (!(o instanceof FrameTemplate<?, ?> that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
