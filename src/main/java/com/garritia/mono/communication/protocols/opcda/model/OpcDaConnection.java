/*
 * Maps an OPC DA connection to the opc_da_connection table and exposes its devices through the
 * generic Connection accessors. The device set is the inverse side of OpcDaDevice.connection, so
 * the link is stored on each device row.
 */
package com.garritia.mono.communication.protocols.opcda.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Connection;

import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "opc_da_connection")
public class OpcDaConnection extends Connection<OpcDaDevice> {

    /**
     * Hidden from JSON. Rows whose deleted_dttm is set are left out when the set loads. Because of
     * mappedBy, changing only this set writes nothing to the database.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcDaDevice> devices = new HashSet<>();

    @Override
    public void setDevices(Set<OpcDaDevice> devices) {
        this.devices = devices;
    }

    @Override
    public Set<OpcDaDevice> getDevices() {
        return devices;
    }
}
