/*
 * Maps an MQTT device template to mqtt_device_template. It adds an optional base topic to the
 * shared DeviceTemplate and holds the frame templates that point back to it.
 */
package com.garritia.mono.communication.protocols.mqtt.template.model;

import com.garritia.mono.communication.base.template.model.DeviceTemplate;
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
 * Template of a MQTT device.
 */
@Entity
@Table(name = "mqtt_device_template")
@Getter
@Setter
public class MqttDeviceTemplate extends DeviceTemplate<MqttFrameTemplate> {

    /**
     * May be null, since no validation constraint applies.
     */
    @Column(name = "base_topic")
    private String baseTopic;

    /**
     * Owned by the device field of MqttFrameTemplate, so adding to this set alone writes nothing
     * to the database. It starts empty rather than null and is left out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "device")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<MqttFrameTemplate> frames = new HashSet<>();

    @Override
    public Set<MqttFrameTemplate> getFrames() {
        return frames;
    }

    /**
     * Replaces the collection reference outright; the frames' own device links are not touched.
     */
    @Override
    public void setFrames(Set<MqttFrameTemplate> frames) {
        this.frames = frames;
    }
}
