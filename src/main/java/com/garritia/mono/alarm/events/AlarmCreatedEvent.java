/*
 * Spring application event that carries the created Alarm to listeners through getAlarm; building
 * it with a null alarm fails at once with a NullPointerException.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.communication.base.services.BaseConnection;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmCreatedEvent extends ApplicationEvent {

    private final Alarm alarm;

    public AlarmCreatedEvent(Object source, Alarm alarm) {
        super(source);
        this.alarm = Objects.requireNonNull(alarm, BaseConnection.decodeText(""));
    }

    public Alarm getAlarm() {
        return alarm;
    }
}
