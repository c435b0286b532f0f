/*
 * Maps an OPC DA frame to opc_da_frame, adding a percent deadband to the shared Frame along with
 * its variables and its owning device. setDevice keeps the inherited deviceId matching the device
 * link.
 */
package com.garritia.mono.communication.protocols.opcda.model;

import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.status.ScanType;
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
 * OPC DA frame of a device.
 */
@Entity
@Table(name = "opc_da_frame")
@Getter
@Setter
public class OpcDaFrame extends Frame<OpcDaDevice, OpcDaVariable> {

    /**
     * May be null. When a value is given, validation rejects negatives, while a value such as 150
     * still passes.
     */
    @Min(0)
    @Column(name = "percent_deadband")
    private Float percentDeadband;

    /**
     * Inverse side owned by the frame field of OpcDaVariable, so a change is persisted only
     * through each variable's own link. It starts empty rather than null.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcDaVariable> variables = new HashSet<>();

    @Override
    public Set<OpcDaVariable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<OpcDaVariable> variables) {
        this.variables = variables;
    }

    /**
     * A frame cannot be saved without a device. The link is omitted from JSON output and limited
     * to device rows whose deleted_dttm is null.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected OpcDaDevice device;

    @Override
    public OpcDaDevice getDevice() {
        return device;
    }

    /**
     * Passing null, or a device whose id is still null, leaves deviceId null.
     */
    @Override
    public void setDevice(OpcDaDevice device) {
        this.device = device;
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
