/*
 * Persists an IEC 104 device, with its common address, control point offset and scan settings, in
 * table iec104_device and links it to one connection and many frames. The connection link is the
 * owning side, joined on conn_id; the frames set is the inverse of Iec104Frame.device. Both
 * relations skip rows whose deleted_dttm is set, and neither is written to JSON.
 */
package com.garritia.mono.communication.protocols.iec104.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Iec104 Device: the iec104 attributes; the base attributes come from Device.
 */
@Entity
@Table(name = "iec104_device")
@Getter
@Setter
public class Iec104Device extends Device<Iec104Connection, Iec104Frame> {

    @Column(name = "common_address")
    private Integer commonAddress;

    @Column(name = "control_point_offset")
    private Integer controlPointOffset;

    @Column(name = "scan_time")
    private Integer scanTime;

    @Column(name = "scan_type")
    private ScanType scanType;

    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec104Frame> frames = new HashSet<>();

    @Override
    public Set<Iec104Frame> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<Iec104Frame> frames) {
        this.frames = frames;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected Iec104Connection connection;

    @Override
    public Iec104Connection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(Iec104Connection connection) {
        this.connection = connection;
        // Keeps the inherited connectionId in step with the relation: a null connection, or one
        // not yet saved and so without an id, leaves connectionId null; a connection with id 7
        // sets it to 7.
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
