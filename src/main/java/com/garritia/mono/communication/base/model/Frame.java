/*
 * Shared JPA mapping for a device's frames, the groups in which variables are read; the id lives
 * in frame_id and each protocol supplies the device association and the variable set. Frames start
 * out readable and writable, and read timing is tuned by scanTimeFactor and minutesOffset. The
 * connection id and protocol are found by walking from the frame to its device and on to the
 * connection, so both are null whenever either link is missing.
 */
package com.garritia.mono.communication.base.model;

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
 * Base of the frames (read groups) of a device. Each protocol maps its own table.
 */
@MappedSuperclass
@AttributeOverride(name = "id", column = @Column(name = "frame_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
public abstract class Frame<TDevice extends Device<?, ?>, TVariable extends Variable<?, ?, ?>> extends SpaceBaseModel implements HasDevice<TDevice> {

    @NotBlank
    @Size(max = 100)
    protected String name;

    @Size(max = 255)
    protected String dsc;

    @NotNull
    @Column(name = "readable_flag")
    protected Boolean isReadable = true;

    @NotNull
    @Column(name = "writable_flag")
    protected Boolean isWritable = true;

    // Read every n-th scan of the device; null or 0 reads on every scan.
    @Min(0)
    @Column(name = "scan_time_factor")
    protected Integer scanTimeFactor;

    /**
     * Nullable, and unlike scanTimeFactor it has no lower bound.
     */
    @Column(name = "minutes_offset")
    protected Integer minutesOffset;

    // Read-only mirror of device_id; the association that writes it is declared by each protocol.
    @Column(name = "device_id", insertable = false, updatable = false)
    protected String deviceId;

    public abstract Set<TVariable> getVariables();

    public abstract void setVariables(Set<TVariable> variables);

    /**
     * Returns the device's connectionId field, which mirrors the conn_id column, not an id read
     * from a connection object.
     */
    public String getConnectionId() {
        return getDevice() != null ? getDevice().getConnectionId() : null;
    }

    public com.garritia.mono.communication.base.status.ProtocolType getProtocol() {
        return getDevice() != null ? getDevice().getProtocol() : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Frame<?, ?> other)) {
            return false;
        }
        return super.equals(other) && Objects.equals(getId(), other.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
