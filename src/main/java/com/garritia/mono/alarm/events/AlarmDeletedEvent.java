/*
 * Spring application event that carries the deleted Alarm to listeners through getAlarm; the
 * constructor rejects a null alarm at once by throwing a NullPointerException.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.search.restcontrollers.SearchController;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmDeletedEvent extends ApplicationEvent {

    private final Alarm alarm;

    public AlarmDeletedEvent(Object source, Alarm alarm) {
        super(source);
        this.alarm = Objects.requireNonNull(alarm, SearchController.decodeText(
                ""));
    }

    public Alarm getAlarm() {
        return alarm;
    }
}
