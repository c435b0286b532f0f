/*
 * Persists a Fatek connection in table fatek_connection with an optional timeout and the set of
 * devices on it. Only devices whose deleted_dttm is null are loaded.
 */
package com.garritia.mono.communication.protocols.fatek.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Connection;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import java.util.HashSet;
import java.util.Set;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Fatek PLC connection (serial or ethernet).
 */
@Entity
@Table(name = "fatek_connection")
@Getter
@Setter
public class FatekConnection extends Connection<FatekDevice> {

    @Min(50)
    @Column(name = "timeout_in_ms")
    private Integer timeoutInMs;

    /**
     * The device owns this link through its connection field, so changing this set alone writes no
     * foreign key. The set is hidden from JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<FatekDevice> devices = new HashSet<>();

    @Override
    public Set<FatekDevice> getDevices() {
        return devices;
    }

    @Override
    public void setDevices(Set<FatekDevice> devices) {
        this.devices = devices;
    }
}
