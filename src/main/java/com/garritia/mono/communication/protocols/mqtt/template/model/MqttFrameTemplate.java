/*
 * Maps an MQTT frame template to mqtt_frame_template: a topic and QoS, optional subscribe and
 * publish script settings, its variable templates and its owning device template. Each script side
 * has a type, an inline code string and a link to an Expression. Only the Expression link writes
 * the id column, while the matching id field reads it back. setDevice keeps the inherited deviceId
 * matching the device link.
 */
package com.garritia.mono.communication.protocols.mqtt.template.model;

import com.garritia.mono.communication.base.template.model.FrameTemplate;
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
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.expression.model.Expression;
import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.SQLRestriction;

/**
 * Template of a MQTT frame.
 */
@Entity
@Table(name = "mqtt_frame_template")
@Getter
@Setter
public class MqttFrameTemplate extends FrameTemplate<MqttDeviceTemplate, MqttVariableTemplate> {

    @NotNull
    @Column(name = "topic")
    private String topic;

    /**
     * QoS must be present and at least 0; no upper bound is checked here.
     */
    @NotNull
    @Min(0)
    @Column(name = "qos")
    private Integer qos;

    @Column(name = "subscribe_expression_type")
    private ValueExpressionType subscribeExpressionType;

    /**
     * Read-only mirror of the join column below. Changes to this field are never written, so set
     * subscribeExpression to change the stored id.
     */
    @Column(name = "subscribe_expression_id", insertable = false, updatable = false)
    private String subscribeExpressionId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "subscribe_expression_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private Expression subscribeExpression;

    /**
     * Script text held inline in the subscribe_expression column, separate from the linked
     * Expression.
     */
    @Column(name = "subscribe_expression")
    private String subscribeExpressionCode;

    @Column(name = "publish_expression_type")
    private ValueExpressionType publishExpressionType;

    /**
     * Same read-only arrangement as the subscribe id: set publishExpression to change the stored
     * id.
     */
    @Column(name = "publish_expression_id", insertable = false, updatable = false)
    private String publishExpressionId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "publish_expression_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private Expression publishExpression;

    /**
     * Inline publish script text, kept apart from the publishExpression link.
     */
    @Column(name = "publish_expression")
    private String publishExpressionCode;

    /**
     * Owned by the frame field of MqttVariableTemplate. Rows whose deleted_dttm is set are
     * excluded, the set starts empty and it is hidden from JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<MqttVariableTemplate> variables = new HashSet<>();

    @Override
    public Set<MqttVariableTemplate> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<MqttVariableTemplate> variables) {
        this.variables = variables;
    }

    /**
     * A frame template cannot be stored without a device template.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected MqttDeviceTemplate device;

    @Override
    public MqttDeviceTemplate getDevice() {
        return device;
    }

    /**
     * Clears deviceId when given null or a device that has no id yet, so assign a saved device
     * whenever the id is needed.
     */
    @Override
    public void setDevice(MqttDeviceTemplate device) {
        this.device = device;
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
