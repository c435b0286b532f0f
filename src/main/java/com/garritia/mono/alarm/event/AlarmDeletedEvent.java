/*
 * A Spring application event that carries a deleted alarm. The constructor throws
 * NullPointerException for a null alarm, with the message taken from SpaceContext.decode.
 */
package com.garritia.mono.alarm.event;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.space.SpaceContext;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class AlarmDeletedEvent extends ApplicationEvent {
    private final Alarm alarm;

    public AlarmDeletedEvent(Object source, Alarm alarm) {
        super(source);
        this.alarm = Objects.requireNonNull(alarm, SpaceContext.decode(""));
    }
}
