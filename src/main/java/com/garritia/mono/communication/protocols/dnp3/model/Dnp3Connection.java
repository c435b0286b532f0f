/*
 * JPA entity for a DNP3 connection. It adds the network adapter, pool size and channel retry
 * delays to the base Connection and holds the connection's devices. Dnp3Protocol reads the adapter
 * and both retry delays when it creates the TCP client channel.
 */
package com.garritia.mono.communication.protocols.dnp3.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Connection;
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
 * Dnp3 Connection: the dnp3 attributes; the base attributes come from Connection.
 */
@Entity
@Table(name = "dnp3_connection")
@Getter
@Setter
public class Dnp3Connection extends Connection<Dnp3Device> {

    /**
     * Passed to addTCPClient together with the IP address and port.
     */
    @Column(name = "adapter")
    private String adapter;

    @Column(name = "pool_size")
    private Integer poolSize;

    /**
     * In milliseconds. Dnp3Protocol uses 1000 ms when this is null and 60000 ms when the maximum
     * below is null.
     */
    @Column(name = "min_retry_delay_in_ms")
    private Integer minRetryDelayInMs;

    @Column(name = "max_retry_delay_in_ms")
    private Integer maxRetryDelayInMs;

    /**
     * The inverse side of Dnp3Device.connection. The SQL restriction leaves out soft-deleted
     * devices, and JsonIgnore keeps the set out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<Dnp3Device> devices = new HashSet<>();

    /**
     * These accessors override the base ones, so Connection works with the typed set.
     */
    @Override
    public Set<Dnp3Device> getDevices() {
        return devices;
    }

    @Override
    public void setDevices(Set<Dnp3Device> devices) {
        this.devices = devices;
    }
}
