/*
 * JPA entity for one OPC DA device. It belongs to one OpcDaConnection, owns a set of OpcDaFrame
 * rows, and holds validated scan settings plus the COM program id. setConnection keeps the
 * connection reference and the inherited connectionId field in step. Assigning the connection
 * field directly would leave connectionId holding its old value.
 */
package com.garritia.mono.communication.protocols.opcda.model;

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
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "opc_da_device")
public class OpcDaDevice extends Device<OpcDaConnection, OpcDaFrame> {
    /**
     * Must be present and at least 1000. For example, 999 or null fails Bean Validation.
     */
    @NotNull
    @Min(1000)
    @Column(name = "server_status_check_time")
    private Integer serverStatusCheckTime;

    /**
     * Must be present and at least 1, so a scan time of 0 or a negative value fails validation.
     */
    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Owning side of the device–connection link. optional = false makes conn_id required. It is
     * hidden from JSON, like OpcDaConnection.devices, so neither side serializes the other.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected OpcDaConnection connection;

    /**
     * Inverse side of OpcDaFrame.device. Frames whose deleted_dttm is set are left out when the
     * set loads.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcDaFrame> frames = new HashSet<>();

    @NotBlank
    @Column(name = "com_prog_id")
    private String comprogId;

    @Override
    public void setFrames(Set<OpcDaFrame> frames) {
        this.frames = frames;
    }

    public Integer getServerStatusCheckTime() {
        return this.serverStatusCheckTime;
    }

    @Override
    public Set<OpcDaFrame> getFrames(){
        return frames;
    }

    @Override
    public OpcDaConnection getConnection() {
        return connection;
    }

    public void setScanTime(Integer scanTime) {
        this.scanTime = scanTime;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public String getComprogId() {
        return this.comprogId;
    }

    public ScanType getScanType() {
        return this.scanType;
    }

    public Integer getScanTime() {
        return this.scanTime;
    }

    public void setComprogId(String comprogId) {
        this.comprogId = comprogId;
    }

    @Override
    public void setConnection(OpcDaConnection connection) {
        this.connection = connection;
        // A connection with id 7 sets connectionId to 7. A null connection, or one not yet given
        // an id, leaves the Optional empty, so connectionId becomes null.
        this.connectionId = Optional.ofNullable(connection)
                .map(c -> c.getId())
                .orElse(null);
    }

    public void setServerStatusCheckTime(Integer serverStatusCheckTime) {
        this.serverStatusCheckTime = serverStatusCheckTime;
    }
}
