/*
 * Persists one Modbus unit with its station address, scan period, scan type and retain flag. It
 * links the unit to its owning connection through conn_id and to the frames it reads. Frames come
 * from the inverse side of ModbusFrame.device, and rows that have a deleted_dttm are skipped.
 */
package com.garritia.mono.communication.protocols.modbus.model;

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
 * Modbus device (unit) of a connection.
 */
@Entity
@Table(name = "modbus_device")
@Getter
@Setter
public class ModbusDevice extends Device<ModbusConnection, ModbusFrame> {

    @NotNull
    @Min(0)
    @Column(name = "station_address")
    private Integer stationAddress;

    /**
     * Must be present and at least 1, so a scan time of 0 fails validation.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    @Column(name = "retain_flag")
    private Boolean retainFlag;

    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<ModbusFrame> frames = new HashSet<>();

    @Override
    public Set<ModbusFrame> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<ModbusFrame> frames) {
        this.frames = frames;
    }

    /**
     * Required many-to-one through conn_id. It is hidden from JSON, so serialising a device does
     * not walk back into its connection.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected ModbusConnection connection;

    @Override
    public ModbusConnection getConnection() {
        return connection;
    }

    /**
     * Keeps the inherited connectionId in step with the relation. A null connection, or one
     * without an id yet, leaves connectionId null. The id is computed only here, so an unsaved
     * connection yields null until this setter runs again.
     */
    @Override
    public void setConnection(ModbusConnection connection) {
        this.connection = connection;
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
