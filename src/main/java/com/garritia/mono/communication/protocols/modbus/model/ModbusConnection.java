/*
 * Persists the transport settings of a Modbus connection and holds the devices that use it. The
 * base Connection type supplies the common fields, and this class adds timeouts, pool size, retry
 * count and the CRC and reconnect switches.
 */
package com.garritia.mono.communication.protocols.modbus.model;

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
 * Modbus connection (TCP/UDP, master or slave) with its transport settings.
 */
@Entity
@Table(name = "modbus_connection")
@Getter
@Setter
public class ModbusConnection extends Connection<ModbusDevice> {

    @Min(50)
    @Column(name = "timeout_in_ms")
    private Integer timeoutInMs;

    @Min(0)
    @Column(name = "connect_timeout_in_ms")
    private Integer connectTimeoutInMs;

    @Min(1)
    @Column(name = "pool_size")
    private Integer poolSize;

    @Min(0)
    @Column(name = "max_idle_timeout_in_ms")
    private Integer maxIdleTimeoutInMs;

    @Min(0)
    @Column(name = "retries")
    private Integer retries;

    @Column(name = "check_crc")
    private Boolean checkCrc;

    @Column(name = "reconnect_on_error")
    private Boolean reconnectOnError;

    /**
     * Inverse side of ModbusDevice.connection. Hibernate loads only devices whose deleted_dttm is
     * null, and the set is left out of JSON output.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<ModbusDevice> devices = new HashSet<>();

    @Override
    public Set<ModbusDevice> getDevices() {
        return devices;
    }

    @Override
    public void setDevices(Set<ModbusDevice> devices) {
        this.devices = devices;
    }
}
