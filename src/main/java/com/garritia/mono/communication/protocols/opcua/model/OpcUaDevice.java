/*
 * JPA entity for one row of opc_ua_device, grouping frames under a connection with its own polling
 * settings. OpcUaClientConnector turns each device into one ReadGroup using scanTime and scanType
 * and fetches its frames through getFrames. Frames link back through their device field. The
 * device must reference a connection (conn_id), and connectionId is kept in step whenever the
 * connection is set.
 */
package com.garritia.mono.communication.protocols.opcua.model;

import com.garritia.mono.communication.base.model.Device;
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
 * OPC UA device of a connection.
 */
@Entity
@Table(name = "opc_ua_device")
@Getter
@Setter
public class OpcUaDevice extends Device<OpcUaConnection, OpcUaFrame> {

    @Column(name = "base_path")
    private String basePath;

    /**
     * Polling interval in milliseconds, turned into Duration.ofMillis by the connector. It must be
     * present and at least 1, because the connector unboxes it without a null check.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    /**
     * Handed unchanged to the device's ReadGroup.
     */
    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Inverse side of OpcUaFrame.device, with soft-deleted frames filtered out. A read group gets
     * this set through device::getFrames each time it needs the frames.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcUaFrame> frames = new HashSet<>();

    @Override
    public Set<OpcUaFrame> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<OpcUaFrame> frames) {
        this.frames = frames;
    }

    /**
     * Required on the JPA side, so a device cannot be saved without a connection.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected OpcUaConnection connection;

    @Override
    public OpcUaConnection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(OpcUaConnection connection) {
        this.connection = connection;
        // connectionId becomes null when the connection is null or has no id yet, so it never
        // disagrees with the reference.
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
