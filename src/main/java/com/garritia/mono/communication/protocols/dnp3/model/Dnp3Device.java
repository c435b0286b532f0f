/*
 * JPA entity for one DNP3 outstation on a connection. It holds the link addresses, scan periods,
 * unsolicited and startup options, timeouts and the device's frames. Dnp3Protocol turns these
 * fields into a MasterStackConfig and periodic scans for the device's master.
 */
package com.garritia.mono.communication.protocols.dnp3.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;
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
 * Dnp3 Device: the dnp3 attributes; the base attributes come from Device.
 */
@Entity
@Table(name = "dnp3_device")
@Getter
@Setter
public class Dnp3Device extends Device<Dnp3Connection, Dnp3Frame> {

    /**
     * Link-layer addresses: localAddress is the master's own address and remoteAddress is the
     * outstation's.
     */
    @Column(name = "local_address")
    private Integer localAddress;

    @Column(name = "remote_address")
    private Integer remoteAddress;

    /**
     * Integrity scan period in ms. Dnp3Protocol uses 5000 ms when it is null.
     */
    @Column(name = "integrity_scan_time")
    private Integer integrityScanTime;

    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Event scan period in ms. Only a positive value adds an event-class scan.
     */
    @Column(name = "event_scan_time")
    private Integer eventScanTime;

    /**
     * A null value is treated as false.
     */
    @Column(name = "unsolicited_events_flag")
    private Boolean unsolicitedEventsFlag;

    /**
     * This and the next two flags are applied only when non-null. A null keeps the stack default.
     */
    @Column(name = "disable_unsolicited_on_startup")
    private Boolean disableUnsolicitedOnStartup;

    @Column(name = "startup_integrity_flag")
    private Boolean startupIntegrityFlag;

    @Column(name = "integrity_on_event_overflow_iin")
    private Boolean integrityOnEventOverflowIIN;

    /**
     * In milliseconds. It is converted to a Duration for the master config only when set.
     */
    @Column(name = "response_timeout_in_ms")
    private Integer responseTimeoutInMs;

    @Column(name = "select_timeout_in_ms")
    private Integer selectTimeoutInMs;

    @Column(name = "sol_confirm_timeout_in_ms")
    private Integer solConfirmTimeoutInMs;

    @Column(name = "unsol_retry_timeout")
    private Integer unsolRetryTimeout;

    @Column(name = "max_controls_per_request")
    private Short maxControlsPerRequest;

    /**
     * Non-deleted frames mapped by Dnp3Frame.device, kept out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Dnp3Frame> frames = new HashSet<>();

    @Override
    public Set<Dnp3Frame> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<Dnp3Frame> frames) {
        this.frames = frames;
    }

    /**
     * Required owning side of the link: conn_id joins to the connection, and soft-deleted
     * connections are filtered out.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected Dnp3Connection connection;

    @Override
    public Dnp3Connection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(Dnp3Connection connection) {
        // connectionId follows the connection's id. It becomes null when the connection is null or
        // not yet saved, so set the connection after it has an id.
        this.connection = connection;
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
