/*
 * Persists an IEC 104 connection's protocol settings in table iec104_connection on top of the base
 * Connection columns, and holds the set of its devices. The devices set is the inverse side of
 * Iec104Device.connection (mappedBy), so adding a device to it alone does not link the device; the
 * device's setConnection does. Devices whose deleted_dttm is set are left out when the set loads,
 * and the set is kept out of JSON.
 */
package com.garritia.mono.communication.protocols.iec104.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Connection;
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
 * Iec104 Connection: the iec104 attributes; the base attributes come from Connection.
 */
@Entity
@Table(name = "iec104_connection")
@Getter
@Setter
public class Iec104Connection extends Connection<Iec104Device> {

    @Column(name = "common_address_field_length")
    private Integer commonAddressFieldLength;

    @Column(name = "cot_field_length")
    private Integer cotFieldLength;

    @Column(name = "ioa_field_length")
    private Integer ioaFieldLength;

    @Column(name = "originator_address")
    private Integer originatorAddress;

    /**
     * t1, t2, t3, k and w are stored as given; being nullable Integers, an empty column reads back
     * as null and no default is filled in here.
     */
    @Column(name = "t1")
    private Integer t1;

    @Column(name = "t2")
    private Integer t2;

    @Column(name = "t3")
    private Integer t3;

    @Column(name = "k")
    private Integer k;

    @Column(name = "w")
    private Integer w;

    @Column(name = "spontaneous_duplicates")
    private Integer spontaneousDuplicates;

    @Column(name = "background_scan_period")
    private Integer backgroundScanPeriod;

    @Column(name = "buffering_period")
    private Integer bufferingPeriod;

    /**
     * Boolean wrappers, so a null column stays null and is not the same as false.
     */
    @Column(name = "is_with_timestamps")
    private Boolean isWithTimestamps;

    @Column(name = "use_system_time_zone")
    private Boolean useSystemTimeZone;

    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Iec104Device> devices = new HashSet<>();

    @Override
    public Set<Iec104Device> getDevices() {
        return devices;
    }

    @Override
    public void setDevices(Set<Iec104Device> devices) {
        this.devices = devices;
    }
}
