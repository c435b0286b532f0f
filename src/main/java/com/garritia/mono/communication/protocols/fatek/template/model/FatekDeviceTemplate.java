/*
 * Persists a Fatek device template in table fatek_device_template with a station address, a scan
 * time and a scan type. It also holds the frame templates under it whose deleted_dttm is null.
 */
package com.garritia.mono.communication.protocols.fatek.template.model;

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
 * Template of a Fatek device.
 */
@Entity
@Table(name = "fatek_device_template")
@Getter
@Setter
public class FatekDeviceTemplate extends DeviceTemplate<FatekFrameTemplate> {

    /**
     * Zero is allowed, while null and negative values fail validation.
     */
    @NotNull
    @Min(0)
    @Column(name = "station_address")
    private Integer stationAddress;

    /**
     * The scan time must be at least 1, so 0 is rejected. No unit is fixed here.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Frame templates own this link through their device field, and the set is hidden from JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<FatekFrameTemplate> frames = new HashSet<>();

    @Override
    public Set<FatekFrameTemplate> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<FatekFrameTemplate> frames) {
        this.frames = frames;
    }
}
