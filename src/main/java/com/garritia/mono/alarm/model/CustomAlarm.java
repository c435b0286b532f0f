/*
 * Maps the custom alarm subtype, discriminator CUSTOM, whose state comes from a script condition
 * string instead of variable limits.
 */
package com.garritia.mono.alarm.model;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * Alarm whose state is the result of a script condition.
 */
@Entity
@DiscriminatorValue(CustomAlarm.TYPE)
@Getter
@Setter
public class CustomAlarm extends Alarm {

    public static final String TYPE = "CUSTOM";

    /**
     * Stored in the alarm_condition column; validation rejects a null or blank condition.
     */
    @NotBlank
    @Column(name = "alarm_condition")
    private String condition;

    @Override
    public String getType() {
        return TYPE;
    }
}
