/*
 * Persists OPC UA device templates in opc_ua_device_template, adding a base path, scan settings
 * and the set of frame templates that belong to the device. The frames are the inverse side of the
 * device link held by OpcUaFrameTemplate, so the set is filled from the frames' device_id column
 * and only loads rows whose deleted_dttm is null.
 */
package com.garritia.mono.communication.protocols.opcua.template.model;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.converters.ConnectionMode;
import com.garritia.mono.communication.protocols.opcua.converters.ConnectionStatus;
import com.garritia.mono.communication.protocols.opcua.converters.EncodingType;
import com.garritia.mono.communication.protocols.opcua.converters.NodeIdType;
import com.garritia.mono.communication.protocols.opcua.converters.OpcUaIdentifierType;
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
 * Template of a OPC UA device.
 */
@Entity
@Table(name = "opc_ua_device_template")
@Getter
@Setter
public class OpcUaDeviceTemplate extends DeviceTemplate<OpcUaFrameTemplate> {

    @Column(name = "base_path")
    private String basePath;

    /**
     * Required, and at least 1 when validated.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Left out of JSON, and starts as an empty set so a new, unsaved template returns an empty set
     * rather than null.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcUaFrameTemplate> frames = new HashSet<>();

    /**
     * Overrides the DeviceTemplate accessors so they expose this mapped set.
     */
    @Override
    public Set<OpcUaFrameTemplate> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<OpcUaFrameTemplate> frames) {
        // Replaces the set rather than merging into it, and because this is the mappedBy side, the
        // stored link only changes through each frame's own device field.
        this.frames = frames;
    }
}
