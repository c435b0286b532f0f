/*
 * Maps a row of opc_xml_device, adding a required scan type and a scan time of at least 100 to the
 * shared Device base. It ties the device to one owning OpcXmlConnection and to its OpcXmlFrame
 * set. Neither relation is written to JSON, and both leave out rows whose deleted_dttm is set.
 */
package com.garritia.mono.communication.protocols.opcxml.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.annotations.SQLRestriction;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.model.Device;
import lombok.Getter;
import lombok.Setter;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

/**
 * OPC XML device entity.
 */
@Entity
@Table(name = "opc_xml_device")
@Getter
@Setter
public class OpcXmlDevice extends Device<OpcXmlConnection, OpcXmlFrame> {

    @Column(name = "scan_type")
    @NotNull
    private ScanType scanType;

    @Column(name = "scan_time")
    @NotNull
    @Min(100)
    private Integer scanTime;

    /**
     * mappedBy makes OpcXmlFrame.device the owning side, so adding a frame only to this set does
     * not store the link.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcXmlFrame> frames = new HashSet<>();

    @Override
    public Set<OpcXmlFrame> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<OpcXmlFrame> frames) {
        this.frames = frames;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected OpcXmlConnection connection;

    @Override
    public OpcXmlConnection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(OpcXmlConnection connection) {
        this.connection = connection;
        // Keeps the inherited connectionId in step with the object. A null connection, or one not
        // yet saved and so without an id, sets it to null.
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
