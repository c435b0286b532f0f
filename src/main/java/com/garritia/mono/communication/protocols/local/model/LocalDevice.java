/*
 * Persists a device of a local connection: its scan settings, its link to the connection and the
 * frames that point back to it. The connection setter keeps the stored connection id in step with
 * the object.
 */
package com.garritia.mono.communication.protocols.local.model;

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

@Entity
@Table(name = "local_device")
@Getter
@Setter
public class LocalDevice extends Device<LocalConnection, LocalFrame> {

    /**
     * Required by validation; a device without a scan type is rejected before it is saved.
     */
    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Must be present and at least 1, so 0 or a negative value fails validation.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    /**
     * Owning side of the connection relation: conn_id is written from this field, and optional =
     * false means a device cannot be stored without a connection.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected LocalConnection connection;

    /**
     * Loaded through LocalFrame's device field. Soft-deleted frames are excluded, and the set is
     * kept out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<LocalFrame> frames = new HashSet<>();

    /**
     * Keeps the inherited connectionId in step with the object. A null connection, or one not yet
     * saved and so without an id, leaves connectionId null.
     */
    @Override
    public void setConnection(LocalConnection connection) {
        this.connection = connection;
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
