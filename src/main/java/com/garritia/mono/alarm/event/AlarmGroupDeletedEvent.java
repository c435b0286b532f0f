/*
 * A Spring application event that carries a deleted alarm group. A null group throws
 * NullPointerException with its message from QueryResult.decode, and EventObject rejects a null
 * source.
 */
package com.garritia.mono.alarm.event;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.custom_datasource.base.model.QueryResult;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class AlarmGroupDeletedEvent extends ApplicationEvent {
    private final AlarmGroup group;

    public AlarmGroupDeletedEvent(Object source, AlarmGroup group) {
        super(source);
        this.group = Objects.requireNonNull(group, QueryResult.decode(""));
    }
}
