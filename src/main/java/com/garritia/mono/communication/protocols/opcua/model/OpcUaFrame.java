/*
 * JPA entity for one row of opc_ua_frame: a set of variables read together under one device. The
 * device's ReadGroup reaches the variables through getVariables, and each variable points back
 * through its frame field. The device link is required and mirrored into deviceId by setDevice.
 * Both associations skip soft-deleted rows and are left out of JSON.
 */
package com.garritia.mono.communication.protocols.opcua.model;

import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.status.ScanType;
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
 * OPC UA frame of a device.
 */
@Entity
@Table(name = "opc_ua_frame")
@Getter
@Setter
public class OpcUaFrame extends Frame<OpcUaDevice, OpcUaVariable> {

    @Column(name = "path")
    private String path;

    /**
     * Inverse side of OpcUaVariable.frame. It starts as an empty set, so a new frame has no
     * variables rather than null.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcUaVariable> variables = new HashSet<>();

    @Override
    public Set<OpcUaVariable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<OpcUaVariable> variables) {
        this.variables = variables;
    }

    /**
     * Required on the JPA side (optional = false) through device_id.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected OpcUaDevice device;

    @Override
    public OpcUaDevice getDevice() {
        return device;
    }

    @Override
    public void setDevice(OpcUaDevice device) {
        this.device = device;
        // deviceId follows the reference and is null when the device is null or not yet persisted.
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
