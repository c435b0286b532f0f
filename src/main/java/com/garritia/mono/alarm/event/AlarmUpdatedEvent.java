/*
 * A Spring application event that carries an updated alarm. A null alarm throws
 * NullPointerException with SystemCommandException.decode's text, and EventObject rejects a null
 * source.
 */
package com.garritia.mono.alarm.event;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class AlarmUpdatedEvent extends ApplicationEvent {

    private final Alarm alarm;

    public AlarmUpdatedEvent(Object source, Alarm alarm) {
        super(source);
        this.alarm = Objects.requireNonNull(alarm, SystemCommandException.decode(""));
    }
}
