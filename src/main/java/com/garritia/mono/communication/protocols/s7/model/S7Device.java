/*
 * Persists S7 devices in s7_device, each with a required scan time of at least 1, a required scan
 * type, its frames and its owning connection. The device sits between connection and frame: it
 * owns the conn_id link to its connection and is the inverse side of the frames' device_id link.
 * setConnection keeps the inherited connectionId in step with the reference.
 */
package com.garritia.mono.communication.protocols.s7.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.status.ScanType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * S7 device of a connection.
 */
@Entity
@Table(name = "s7_device")
@Getter
@Setter
public class S7Device extends Device<S7Connection, S7Frame> {

    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Filled from s7_frame rows by their device_id, without deleted ones. It is left out of JSON
     * and empty rather than null on a new device.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<S7Frame> frames = new HashSet<>();

    @Override
    public Set<S7Frame> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<S7Frame> frames) {
        this.frames = frames;
    }

    /**
     * Owns conn_id, so this field, not S7Connection.devices, decides which connection a device
     * belongs to in the database. Because of optional=false, it must be set before saving.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected S7Connection connection;

    @Override
    public S7Connection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(S7Connection connection) {
        this.connection = connection;
        // A null connection, or one not yet saved, gives connectionId null, while a connection
        // with id 4 gives 4.
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
