/*
 * Persists an MQTT connection and the devices attached to it. The stored settings are the client
 * identifier, credentials, the SSL and clean-session switches, the keep-alive, the pool size and
 * the initial and maximum delay values. Devices are the inverse side of MqttDevice.connection, and
 * rows with a deleted_dttm are excluded.
 */
package com.garritia.mono.communication.protocols.mqtt.model;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.protocols.mqtt.enums.MqttDataType;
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
 * MQTT connection.
 */
@Entity
@Table(name = "mqtt_connection")
@Getter
@Setter
public class MqttConnection extends Connection<MqttDevice> {

    @Column(name = "identifier")
    private String identifier;

    @Column(name = "username")
    private String username;

    /**
     * Stored in the password column, with no transformation in this class.
     */
    @Column(name = "password")
    private String password;

    @Column(name = "use_ssl_flag")
    private Boolean useSsl;

    @Column(name = "clean_session_flag")
    private Boolean cleanSession;

    @Min(0)
    @Column(name = "keep_alive_in_ms")
    private Integer keepAliveInMs;

    @Min(1)
    @Column(name = "pool_size")
    private Integer poolSize;

    @Min(0)
    @Column(name = "initial_delay_in_ms")
    private Integer initialDelayInMs;

    @Min(0)
    @Column(name = "max_delay_in_ms")
    private Integer maxDelayInMs;

    /**
     * Left out of JSON, so serialising a connection does not walk into its devices.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "connection")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<MqttDevice> devices = new HashSet<>();

    @Override
    public Set<MqttDevice> getDevices() {
        return devices;
    }

    @Override
    public void setDevices(Set<MqttDevice> devices) {
        this.devices = devices;
    }
}
