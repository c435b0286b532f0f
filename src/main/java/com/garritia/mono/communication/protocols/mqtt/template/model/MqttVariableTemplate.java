/*
 * Maps an MQTT variable template to mqtt_variable_template: a required data type plus a mandatory
 * link to its frame template, with the inherited frameId kept matching that link.
 */
package com.garritia.mono.communication.protocols.mqtt.template.model;

import com.garritia.mono.communication.base.template.model.VariableTemplate;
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
 * Template of a MQTT variable.
 */
@Entity
@Table(name = "mqtt_variable_template")
@Getter
@Setter
public class MqttVariableTemplate extends VariableTemplate<MqttFrameTemplate, MqttDeviceTemplate> {

    /**
     * Validation fails when no data type is set.
     */
    @NotNull
    @Column(name = "type")
    private MqttDataType type;

    /**
     * optional = false means a variable template cannot be stored without a frame template. The
     * link is left out of JSON, and the restriction limits it to rows whose deleted_dttm is null.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected MqttFrameTemplate frame;

    @Override
    public MqttFrameTemplate getFrame() {
        return frame;
    }

    /**
     * A frame template whose id is set gives frameId that same id. Null or a frame without an id
     * gives null.
     */
    @Override
    public void setFrame(MqttFrameTemplate frame) {
        this.frame = frame;
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
