/*
 * Maps an OPC DA device template to opc_da_device_template. It holds a server status check time,
 * scan time, scan type and comprogId, all required, plus its frame templates.
 */
package com.garritia.mono.communication.protocols.opcda.template.model;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.enums.OpcDaDataType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Template of a OPC DA device.
 */
@Entity
@Table(name = "opc_da_device_template")
@Getter
@Setter
public class OpcDaDeviceTemplate extends DeviceTemplate<OpcDaFrameTemplate> {

    /**
     * Must be present and at least 1000, so a value of 999 fails validation.
     */
    @NotNull
    @Min(1000)
    @Column(name = "server_status_check_time")
    private Integer serverStatusCheckTime;

    /**
     * Must be present and at least 1, so 0 is rejected.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Field comprogId maps to column com_prog_id and may not be null.
     */
    @NotNull
    @Column(name = "com_prog_id")
    private String comprogId;

    /**
     * Inverse side owned by the device field of OpcDaFrameTemplate. It starts as an empty set,
     * excludes rows whose deleted_dttm is set and is hidden from JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcDaFrameTemplate> frames = new HashSet<>();

    @Override
    public Set<OpcDaFrameTemplate> getFrames() {
        return frames;
    }

    /**
     * Swaps the set reference only; the frame templates keep their own device links.
     */
    @Override
    public void setFrames(Set<OpcDaFrameTemplate> frames) {
        this.frames = frames;
    }
}
