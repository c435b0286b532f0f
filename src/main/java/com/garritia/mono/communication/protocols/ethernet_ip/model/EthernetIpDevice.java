/*
 * Persists an Ethernet/IP device in ethernet_ip_device with a required slot, scan time and scan
 * type. Each device belongs to one EthernetIpConnection and owns a set of EthernetIpFrame rows.
 * Bean Validation limits are declared on the fields, and the frames set is filled from each
 * frame's device link.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.model;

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
import jakarta.validation.constraints.NotNull;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * EtherNet/IP device: the controller in a backplane slot.
 */
@Entity
@Table(name = "ethernet_ip_device")
@Getter
@Setter
public class EthernetIpDevice extends Device<EthernetIpConnection, EthernetIpFrame> {

    /**
     * The slot may be 0 but not negative or null; the scan time below, marked Min(1), must be at
     * least 1.
     */
    @NotNull
    @Min(0)
    @Column(name = "slot")
    private Integer slot;

    @NotNull
    @Min(1)
    @Column(name = "scan_time")
    private Integer scanTime;

    @NotNull
    @Column(name = "scan_type")
    private ScanType scanType;

    /**
     * Loaded through EthernetIpFrame.device, skipping rows whose deleted_dttm is set; JsonIgnore
     * keeps the set out of serialized output.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<EthernetIpFrame> frames = new HashSet<>();

    @Override
    public Set<EthernetIpFrame> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<EthernetIpFrame> frames) {
        this.frames = frames;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected EthernetIpConnection connection;

    @Override
    public EthernetIpConnection getConnection() {
        return connection;
    }

    /**
     * Also sets the inherited connectionId: a connection with an id copies it, while a null
     * connection or one with no id yet leaves connectionId null.
     */
    @Override
    public void setConnection(EthernetIpConnection connection) {
        this.connection = connection;
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
