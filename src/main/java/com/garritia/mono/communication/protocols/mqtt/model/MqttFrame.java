/*
 * Persists one MQTT topic of a device together with its QoS level. For both the subscribe and the
 * publish direction it stores an expression type, an optional link to a stored Expression and
 * inline expression code. Each direction maps its expression id column twice: once as the relation
 * and once as a read-only id string, so only the relation writes the column. Variables come from
 * the inverse side of MqttVariable.frame, and the device link goes through device_id.
 */
package com.garritia.mono.communication.protocols.mqtt.model;

import com.garritia.mono.communication.base.model.Frame;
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
 * MQTT frame of a device.
 */
@Entity
@Table(name = "mqtt_frame")
@Getter
@Setter
public class MqttFrame extends Frame<MqttDevice, MqttVariable> {

    @NotNull
    @Column(name = "topic")
    private String topic;

    /**
     * Required and at least 0.
     */
    @NotNull
    @Min(0)
    @Column(name = "qos")
    private Integer qos;

    @Column(name = "subscribe_expression_type")
    private ValueExpressionType subscribeExpressionType;

    /**
     * Read-only mirror of subscribe_expression_id. Because insertable and updatable are false,
     * changes to this field are never written; set subscribeExpression to change the stored link.
     */
    @Column(name = "subscribe_expression_id", insertable = false, updatable = false)
    private String subscribeExpressionId;

    /**
     * Owns the subscribe_expression_id column. It is optional, since no optional=false is given,
     * and it carries the same soft-delete restriction as the other relations.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "subscribe_expression_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private Expression subscribeExpression;

    /**
     * Inline expression text kept in its own column, separate from the linked Expression.
     */
    @Column(name = "subscribe_expression")
    private String subscribeExpressionCode;

    @Column(name = "publish_expression_type")
    private ValueExpressionType publishExpressionType;

    /**
     * Same read-only pairing as subscribeExpressionId: only publishExpression writes
     * publish_expression_id.
     */
    @Column(name = "publish_expression_id", insertable = false, updatable = false)
    private String publishExpressionId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "publish_expression_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private Expression publishExpression;

    /**
     * Inline publish expression text, stored independently of publishExpression.
     */
    @Column(name = "publish_expression")
    private String publishExpressionCode;

    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<MqttVariable> variables = new HashSet<>();

    @Override
    public Set<MqttVariable> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Set<MqttVariable> variables) {
        this.variables = variables;
    }

    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected MqttDevice device;

    @Override
    public MqttDevice getDevice() {
        return device;
    }

    /**
     * Also refreshes the inherited deviceId. A null or not-yet-saved device leaves it null.
     */
    @Override
    public void setDevice(MqttDevice device) {
        this.device = device;
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }
}
