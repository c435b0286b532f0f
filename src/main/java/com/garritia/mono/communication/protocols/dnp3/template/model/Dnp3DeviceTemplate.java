/*
 * Persists the DNP3 settings of a device template in dnp3_device_template, adding protocol columns
 * to the shared DeviceTemplate fields and owning a set of Dnp3FrameTemplate rows. Each frame
 * template points back through its device field, which holds the foreign key, so the frames set
 * here is only the read side of that link.
 */
package com.garritia.mono.communication.protocols.dnp3.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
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
 * Dnp3 Device template: the dnp3 attributes; the base attributes come from DeviceTemplate.
 */
@Entity
@Table(name = "dnp3_device_template")
@Getter
@Setter
public class Dnp3DeviceTemplate extends DeviceTemplate<Dnp3FrameTemplate> {

    /**
     * Every setting uses a boxed type, so a null column stays null here instead of becoming 0 or
     * false, and callers must tell an unset value from zero or false themselves.
     */
    @Column(name = "local_address")
    private Integer localAddress;

    @Column(name = "remote_address")
    private Integer remoteAddress;

    @Column(name = "integrity_scan_time")
    private Integer integrityScanTime;

    @Column(name = "scan_type")
    private ScanType scanType;

    @Column(name = "event_scan_time")
    private Integer eventScanTime;

    @Column(name = "unsolicited_events_flag")
    private Boolean unsolicitedEventsFlag;

    @Column(name = "disable_unsolicited_on_startup")
    private Boolean disableUnsolicitedOnStartup;

    @Column(name = "startup_integrity_flag")
    private Boolean startupIntegrityFlag;

    @Column(name = "integrity_on_event_overflow_iin")
    private Boolean integrityOnEventOverflowIIN;

    @Column(name = "response_timeout_in_ms")
    private Integer responseTimeoutInMs;

    @Column(name = "select_timeout_in_ms")
    private Integer selectTimeoutInMs;

    @Column(name = "sol_confirm_timeout_in_ms")
    private Integer solConfirmTimeoutInMs;

    @Column(name = "unsol_retry_timeout")
    private Integer unsolRetryTimeout;

    /**
     * Short caps this value at 32767.
     */
    @Column(name = "max_controls_per_request")
    private Short maxControlsPerRequest;

    /**
     * mappedBy makes Dnp3FrameTemplate.device the owner of the join, so adding a frame to this set
     * alone writes nothing; call setDevice on the frame as well. Rows whose deleted_dttm is set
     * are left out when the set loads, and JsonIgnore keeps the set out of serialized output.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Dnp3FrameTemplate> frames = new HashSet<>();

    @Override
    public Set<Dnp3FrameTemplate> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<Dnp3FrameTemplate> frames) {
        this.frames = frames;
    }
}
