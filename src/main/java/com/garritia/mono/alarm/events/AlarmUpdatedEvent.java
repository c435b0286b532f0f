/*
 * Spring application event that carries the updated Alarm to listeners through getAlarm; the
 * constructor rejects a null alarm at once by throwing a NullPointerException.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.script.repositories.GlobalObjectRepository;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmUpdatedEvent extends ApplicationEvent {

    private final Alarm alarm;

    public AlarmUpdatedEvent(Object source, Alarm alarm) {
        super(source);
        this.alarm = Objects.requireNonNull(alarm, GlobalObjectRepository.decodeXorText(""));
    }

    public Alarm getAlarm() {
        return alarm;
    }
}
