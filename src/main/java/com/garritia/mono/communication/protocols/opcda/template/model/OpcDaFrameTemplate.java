/*
 * JPA entity for one row of opc_da_frame_template, filling in the generic FrameTemplate with the
 * OPC DA device and variable template types. Each frame belongs to exactly one device template
 * through the required device_id join column. It also owns the variable templates whose frame
 * field points back at it. Both associations filter out soft-deleted rows (deleted_dttm set) and
 * are kept out of JSON, so a serialized frame carries only its own columns and ids.
 */
package com.garritia.mono.communication.protocols.opcda.template.model;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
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
 * Template of a OPC DA frame.
 */
@Entity
@Table(name = "opc_da_frame_template")
@Getter
@Setter
public class OpcDaFrameTemplate extends FrameTemplate<OpcDaDeviceTemplate, OpcDaVariableTemplate> {

    @Min(0)
    @Column(name = "percent_deadband")
    private Float percentDeadband;

    /**
     * Inverse side of OpcDaVariableTemplate.frame. Starts as an empty set, so it is never null on
     * a new instance.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcDaVariableTemplate> variables = new HashSet<>();

    @Override
    public Set<OpcDaVariableTemplate> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<OpcDaVariableTemplate> variables) {
        this.variables = variables;
    }

    /**
     * Required on the JPA side (optional = false), so a frame cannot be saved without a device
     * template.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected OpcDaDeviceTemplate device;

    @Override
    public OpcDaDeviceTemplate getDevice() {
        return device;
    }

    @Override
    public void setDevice(OpcDaDeviceTemplate device) {
        this.device = device;
        // Keeps the inherited deviceId in step with the association. It becomes null when the
        // device is null or has no id yet, for example when the device has not been persisted.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
