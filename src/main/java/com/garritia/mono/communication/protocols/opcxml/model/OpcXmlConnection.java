/*
 * Persists OPC XML connections in opc_xml_connection. Beyond what Connection supplies, it only
 * holds the set of devices that point at it.
 */
package com.garritia.mono.communication.protocols.opcxml.model;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.opcxml.enums.OpcXmlVariableType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * OPC XML DA connection.
 */
@Entity
@Table(name = "opc_xml_connection")
@Getter
@Setter
public class OpcXmlConnection extends Connection<OpcXmlDevice> {


    /**
     * Inverse side of the devices' connection attribute: it is loaded from the device rows,
     * skipping those whose deleted_dttm is set. It is left out of JSON and is an empty set, not
     * null, on a new connection.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<OpcXmlDevice> devices = new HashSet<>();

    @Override
    public Set<OpcXmlDevice> getDevices() {
        return devices;
    }

    /**
     * Replacing this set moves no device between connections, because that link is stored through
     * each device's own connection attribute.
     */
    @Override
    public void setDevices(Set<OpcXmlDevice> devices) {
        this.devices = devices;
    }
}
