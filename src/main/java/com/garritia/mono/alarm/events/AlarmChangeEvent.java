/*
 * Spring application event that carries one non-null Alarm to listeners, alongside the source
 * object kept by ApplicationEvent.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.c_rla;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmChangeEvent extends ApplicationEvent {
    private final Alarm alarm;

    public AlarmChangeEvent(Object source, Alarm alarm) {
        super(source);
        // A null alarm throws NullPointerException here.
        this.alarm = Objects.requireNonNull(alarm, c_rla.m_hm(""));
    }

    public Alarm getAlarm() {
        return alarm;
    }
}
