/*
 * Maps the digital alarm subtype, discriminator DIGITAL. It reads variable A and, optionally,
 * variable B. Each variable can be narrowed to one bit and inverted, and andCalc chooses between
 * AND and OR when both are present. As in the base class, each variable is a written id column
 * paired with a read-only join.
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
 * Alarm on the state (or one bit) of one variable, or of two variables combined by OR / AND.
 */
@Entity
@DiscriminatorValue(DigitalAlarm.TYPE)
@Getter
@Setter
public class DigitalAlarm extends Alarm {

    public static final String TYPE = "DIGITAL";

    /**
     * Persisted reference to the first variable; variableA below only reads it.
     */
    @Column(name = "variable_a_id")
    private String variableAId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "variable_a_id", insertable = false, updatable = false)
    private Variable<?, ?, ?> variableA;

    @Column(name = "variable_b_id")
    private String variableBId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "variable_b_id", insertable = false, updatable = false)
    private Variable<?, ?, ?> variableB;

    /**
     * Bit position to test in each variable's value; null means the whole value is used.
     */
    @Column(name = "variable_a_bit_offset")
    private Integer variableABitOffset;

    @Column(name = "variable_b_bit_offset")
    private Integer variableBBitOffset;

    /**
     * When true, the corresponding input's state is negated before it is combined.
     */
    @Column(name = "variable_a_inverted")
    private Boolean variableAInverted;

    @Column(name = "variable_b_inverted")
    private Boolean variableBInverted;

    /**
     * Chooses between AND and OR when both variables are used.
     */
    private Boolean andCalc;

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Non-null variables also set variableAId; null leaves the old id, and setVariableB below
     * follows the same rule.
     */
    public void setVariableA(Variable<?, ?, ?> variable) {
        this.variableA = variable;
        if (variable != null) {
            this.variableAId = variable.getId();
        }
    }

    public void setVariableB(Variable<?, ?, ?> variable) {
        this.variableB = variable;
        if (variable != null) {
            this.variableBId = variable.getId();
        }
    }
}
