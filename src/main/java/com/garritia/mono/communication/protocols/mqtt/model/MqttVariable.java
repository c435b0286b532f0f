/*
 * Maps an MQTT variable to the mqtt_variable table, adding a required data type and a mandatory
 * link to its frame to the shared Variable base. setFrame keeps the inherited frameId matching
 * that link, so code that reads either one sees the same frame.
 */
package com.garritia.mono.communication.protocols.mqtt.model;

import com.garritia.mono.communication.base.model.Variable;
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
 * MQTT variable of a frame.
 */
@Entity
@Table(name = "mqtt_variable")
@Getter
@Setter
public class MqttVariable extends Variable<MqttFrame, MqttDevice, MqttConnection> {

    /**
     * Validation rejects a variable that has no data type.
     */
    @NotNull
    @Column(name = "type")
    private MqttDataType type;

    /**
     * Joined through frame_id and left out of JSON output. The restriction limits the link to
     * frame rows whose deleted_dttm is null.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "frame_id")
    protected MqttFrame frame;

    @Override
    public MqttFrame getFrame() {
        return frame;
    }

    /**
     * frameId is taken from the frame's id. Passing null, or a frame that has no id yet, sets
     * frameId to null.
     */
    @Override
    public void setFrame(MqttFrame frame) {
        this.frame = frame;
        this.frameId = frame != null && frame.getId() != null ? frame.getId() : null;
    }
}
