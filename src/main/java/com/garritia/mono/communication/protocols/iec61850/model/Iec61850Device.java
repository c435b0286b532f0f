/*
 * JPA entity for an IEC 61850 device in table iec61850_device, holding scan settings and an object
 * reference, belonging to one Iec61850Connection and having a set of frames. The device side owns
 * the connection link through conn_id, and setConnection copies the connection's id into the
 * inherited connectionId so both stay matched.
 */
package com.garritia.mono.communication.protocols.iec61850.model;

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
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

/**
 * Iec61850Device Entity Class
 * <p>
 * Iec61850Device specific attributes.
 * Inherits base attributes from {@link Device Device}.
 */
@Entity
@Table(name = "iec61850_device")
public class Iec61850Device extends Device<Iec61850Connection, Iec61850Frame> {

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Must be present and at least 1, so a scanTime of 0 fails validation.
     */
    @Min(value = 1)
    @NotNull
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotBlank
    @Column(name = "object_reference")
    private String objectReference;

    /**
     * Set of frames related to the device
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec61850Frame> frames = new HashSet<>();

    /**
     * Owning side of the link that Iec61850Connection.devices maps by; optional = false marks the
     * association as required.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected Iec61850Connection connection;

    public void setScanTime(Integer scanTime) {
        this.scanTime = scanTime;
    }

    public void setObjectReference(String objectReference) {
        this.objectReference = objectReference;
    }

    public Integer getScanTime() {
        return this.scanTime;
    }

    /**
     * A null connection, or one not yet given an id, leaves connectionId null.
     */
    @Override
    public void setConnection(Iec61850Connection connection) {
        this.connection = connection;
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }

    /**
     * Frames map this relation by their device field, so replacing this set does not by itself
     * change which device a stored frame points to.
     */
    @Override
    public void setFrames(Set<Iec61850Frame> frames) {
        this.frames = frames;
    }

    public ScanType getScanType() {
        return this.scanType;
    }

    @Override
    public Iec61850Connection getConnection() {
        return this.connection;
    }

    @Override
    public Set<Iec61850Frame> getFrames() {
        return this.frames;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public String getObjectReference() {
        return this.objectReference;
    }
}
