/*
 * A Spring application event that carries a newly created alarm group. A null group throws
 * NullPointerException with SystemCommandException.decode's text, and EventObject rejects a null
 * source.
 */
package com.garritia.mono.alarm.event;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class AlarmGroupCreatedEvent extends ApplicationEvent {
    private final AlarmGroup group;

    public AlarmGroupCreatedEvent(Object source, AlarmGroup group) {
        super(source);
        this.group = Objects.requireNonNull(group, SystemCommandException.decode(""));
    }
}
