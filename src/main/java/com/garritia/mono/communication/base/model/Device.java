/*
 * Shared JPA mapping for a protocol's devices, with the id stored as device_id; subclasses declare
 * the connection association and the frame set through the abstract accessors. Project id and
 * protocol are not stored on the device but read through its connection, so both stay null until a
 * connection is set. Equality needs both the inherited check and matching ids.
 */
package com.garritia.mono.communication.base.model;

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
 * Base of the devices of a connection. Each protocol maps its own table.
 */
@MappedSuperclass
@AttributeOverride(name = "id", column = @Column(name = "device_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
public abstract class Device<TConnection extends Connection<?>, TFrame extends Frame<?, ?>> extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    protected String name;

    @Size(max = 255)
    protected String dsc;

    // Read-only mirror of conn_id; the association that writes it is declared by each protocol.
    @Column(name = "conn_id", insertable = false, updatable = false)
    protected String connectionId;

    public abstract TConnection getConnection();

    public abstract void setConnection(TConnection connection);

    public abstract Set<TFrame> getFrames();

    public abstract void setFrames(Set<TFrame> frames);

    /**
     * Derived again on every call from the connection, not stored; a device not yet attached to a
     * connection returns null.
     */
    public String getProjectId() {
        return getConnection() != null ? getConnection().getProjectId() : null;
    }

    public com.garritia.mono.communication.base.status.ProtocolType getProtocol() {
        return getConnection() != null ? getConnection().getProtocol() : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Device<?, ?> other)) {
            return false;
        }
        // Objects.equals treats two null ids as equal, so for unsaved devices the inherited check
        // alone decides.
        return super.equals(other) && Objects.equals(getId(), other.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
