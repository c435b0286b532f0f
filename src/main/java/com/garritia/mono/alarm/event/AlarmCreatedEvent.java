/*
 * A Spring application event that carries a newly created alarm. A null alarm throws
 * NullPointerException with SetSpaceIdAspect.decode's text, and a null source is rejected by
 * EventObject.
 */
package com.garritia.mono.alarm.event;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class AlarmCreatedEvent extends ApplicationEvent {

    private final Alarm alarm;

    public AlarmCreatedEvent(Object source, Alarm alarm) {
        super(source);
        this.alarm = Objects.requireNonNull(alarm, SetSpaceIdAspect.decode(""));
    }
}
