/*
 * Persists a reusable Modbus device template. It holds the same station address, scan time, scan
 * type and retain flag as ModbusDevice, plus a free-text properties column and the frame templates
 * under it. Frames are loaded from the inverse side of ModbusFrameTemplate.device, and rows with a
 * deleted_dttm are skipped.
 */
package com.garritia.mono.communication.protocols.modbus.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
 * Template of a Modbus device.
 */
@Entity
@Table(name = "modbus_device_template")
@Getter
@Setter
public class ModbusDeviceTemplate extends DeviceTemplate<ModbusFrameTemplate> {

    /**
     * Same rules as the device: required and not below zero.
     */
    @NotNull
    @Min(0)
    @Column(name = "station_address")
    private Integer stationAddress;

    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    @Column(name = "retain_flag")
    private Boolean retainFlag;

    /**
     * Stored as a plain string column; nothing in this class parses or checks its contents.
     */
    @Column(name = "properties")
    private String properties;

    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<ModbusFrameTemplate> frames = new HashSet<>();

    @Override
    public Set<ModbusFrameTemplate> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<ModbusFrameTemplate> frames) {
        this.frames = frames;
    }
}
