/*
 * Maps the analog alarm subtype, stored with discriminator ANALOG. It holds one numeric variable
 * and the limit values, set point, deadband and deviation percentage that a checker compares it
 * against. Any of these Doubles may be null.
 */
package com.garritia.mono.alarm.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * Alarm on the limits of one numeric variable.
 */
@Entity
@DiscriminatorValue(AnalogAlarm.TYPE)
@Getter
@Setter
public class AnalogAlarm extends Alarm {

    /**
     * Used both as the discriminator value and as the result of getType, so the stored kind and
     * the reported kind cannot differ.
     */
    public static final String TYPE = "ANALOG";

    /**
     * Written id column; the variable join below is read-only on the same column.
     */
    @Column(name = "variable_id")
    private String variableId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "variable_id", insertable = false, updatable = false)
    private Variable<?, ?, ?> variable;

    private Double highHighValue;

    private Double highValue;

    private Double lowValue;

    private Double lowLowValue;

    private Double setPointValue;

    private Double deadband;

    private Double deviationPercentage;

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Copies the variable's id when the variable is non-null; null keeps the previous variableId.
     */
    public void setVariable(Variable<?, ?, ?> variable) {
        this.variable = variable;
        if (variable != null) {
            this.variableId = variable.getId();
        }
    }
}
