/*
 * JPA entity for a row of fatek_device. It adds station address, scan time and scan type to the
 * generic Device, and links the device to its frames and to the connection it belongs to.
 */
package com.garritia.mono.communication.protocols.fatek.model;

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

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "fatek_device")
public class FatekDevice extends Device<FatekConnection, FatekFrame> {

    /**
     * Bean validation requires a value that is present and zero or more.
     */
    @NotNull
    @Min(0)
    @Column(name = "station_address")
    private Integer stationAddress;

    /**
     * Must be set and at least 1.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Inverse side of the frame-device link: the device field of FatekFrame owns the column. Rows
     * with a non-null deleted_dttm are filtered out of this set, and the set is left out of JSON
     * output.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<FatekFrame> frames = new HashSet<>();

    /**
     * Required link through the conn_id column, left out of JSON output.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected FatekConnection connection;

    @Override
    public void setFrames(Set<FatekFrame> frames) {
        this.frames = frames;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public void setScanTime(Integer scanTime) {
        this.scanTime = scanTime;
    }

    public Integer getScanTime() {
        return scanTime;
    }

    public ScanType getScanType() {
        return scanType;
    }

    @Override
    public Set<FatekFrame> getFrames() {
        return this.frames;
    }

    @Override
    public void setConnection(FatekConnection connection) {
        this.connection = connection;
        // Keeps the inherited connectionId in step with the object. A null connection, or one
        // without an id yet, clears it to null.
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }

    public Integer getStationAddress() {
        return stationAddress;
    }

    @Override
    public FatekConnection getConnection() {
        return this.connection;
    }

    public void setStationAddress(Integer stationAddress) {
        this.stationAddress = stationAddress;
    }

}
