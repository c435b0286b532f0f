/*
 * Persists an MQTT device with its base topic. It is linked to one connection through conn_id and
 * owns the frames that reference it. Both relations skip soft-deleted rows and are hidden from
 * JSON.
 */
package com.garritia.mono.communication.protocols.mqtt.model;

import com.garritia.mono.communication.base.model.Device;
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
 * MQTT device of a connection.
 */
@Entity
@Table(name = "mqtt_device")
@Getter
@Setter
public class MqttDevice extends Device<MqttConnection, MqttFrame> {

    /**
     * Optional string; no validation is applied to it here.
     */
    @Column(name = "base_topic")
    private String baseTopic;

    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<MqttFrame> frames = new HashSet<>();

    @Override
    public Set<MqttFrame> getFrames() {
        return frames;
    }

    @Override
    public void setFrames(Set<MqttFrame> frames) {
        this.frames = frames;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "conn_id")
    protected MqttConnection connection;

    @Override
    public MqttConnection getConnection() {
        return connection;
    }

    /**
     * Stores the connection and copies its id into the inherited connectionId. A null or unsaved
     * connection gives a null connectionId.
     */
    @Override
    public void setConnection(MqttConnection connection) {
        this.connection = connection;
        this.connectionId = connection != null && connection.getId() != null ? connection.getId() : null;
    }
}
