/*
 * Spring application event wrapping a single Alarm, which is fixed at construction and read back
 * through the getter.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.communication.base.services.c_fea;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmDeleteEvent extends ApplicationEvent {
    private final Alarm alarm;

    public Alarm getAlarm() {
        return alarm;
    }

    public AlarmDeleteEvent(Object source, Alarm alarm) {
        super(source);

        // Rejects null with NullPointerException before assignment.
        this.alarm = Objects.requireNonNull(alarm, c_fea.m_hm(""));
    }
}
