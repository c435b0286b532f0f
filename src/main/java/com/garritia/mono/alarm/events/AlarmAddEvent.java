package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.communication.base.services.c.c_wj;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

/**
 * Event published when an alarm is added.
 */
public class AlarmAddEvent extends ApplicationEvent {

    private final Alarm alarm;

    public Alarm getAlarm() {
        return alarm;
    }

    /**
     * Create a new AlarmAddEvent.
     *
     * @param source The event source.
     * @param alarm  The alarm.
     */
    public AlarmAddEvent(Object source, Alarm alarm) {
        super(source);

        this.alarm = Objects.requireNonNull(alarm, c_wj.m_hm(""));
    }
}
