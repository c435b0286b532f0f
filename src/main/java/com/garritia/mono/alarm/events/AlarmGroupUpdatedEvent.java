/*
 * Spring application event that carries an updated AlarmGroup to listeners through getAlarmGroup;
 * the constructor rejects a null group at once by throwing a NullPointerException.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.system.model.SystemRequest;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmGroupUpdatedEvent extends ApplicationEvent {

    private final AlarmGroup alarmGroup;

    public AlarmGroup getAlarmGroup() {
        return alarmGroup;
    }

    public AlarmGroupUpdatedEvent(Object source, AlarmGroup alarmGroup) {
        super(source);
        this.alarmGroup = Objects.requireNonNull(alarmGroup, SystemRequest.decodeText(""));
    }
}
