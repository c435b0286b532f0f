/*
 * Persists a local connection and its devices; the device set is filled from the device table
 * through LocalDevice's connection field.
 */
package com.garritia.mono.communication.protocols.local.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Connection;

import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

/**
 * A connection with no outside device: its variables are computed in the program.
 */
@Entity
@Table(name = "local_connection")
public class LocalConnection extends Connection<LocalDevice> {

    /**
     * Devices with deleted_dttm set are left out when the set loads. The set is never written to
     * JSON, which keeps the connection-device cycle out of responses.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<LocalDevice> devices = new HashSet<>();

    @Override
    public Set<LocalDevice> getDevices() {
        return devices;
    }

    /**
     * Replaces the whole set reference. The devices' own connection field owns the relation and is
     * not changed here.
     */
    @Override
    public void setDevices(Set<LocalDevice> devices) {
        this.devices = devices;
    }
}
