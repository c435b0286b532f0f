/*
 * Persists S7 connections in s7_connection, each with a required connection type, rack and slot,
 * an optional timeout and the set of devices that point at it.
 */
package com.garritia.mono.communication.protocols.s7.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.protocols.s7.converters.S7Area;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
 * S7 connection to a PLC, addressed by rack and slot.
 */
@Entity
@Table(name = "s7_connection")
@Getter
@Setter
public class S7Connection extends Connection<S7Device> {

    @NotNull
    @Column(name = "type")
    private S7Area type;

    /**
     * Rack and slot are both required and must be zero or more when validated.
     */
    @NotNull
    @Min(0)
    @Column(name = "rack")
    private Integer rack;

    @NotNull
    @Min(0)
    @Column(name = "slot")
    private Integer slot;

    /**
     * Optional: null passes validation, while a given value must be zero or more.
     */
    @Min(0)
    @Column(name = "timeout")
    private Integer timeout;

    /**
     * Inverse side of S7Device.connection, filled from s7_device rows through their conn_id column
     * and skipping deleted ones. It is left out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<S7Device> devices = new HashSet<>();

    @Override
    public Set<S7Device> getDevices() {
        return devices;
    }

    /**
     * Replacing the set moves no device, because S7Device.setConnection is what changes the stored
     * link.
     */
    @Override
    public void setDevices(Set<S7Device> devices) {
        this.devices = devices;
    }
}
