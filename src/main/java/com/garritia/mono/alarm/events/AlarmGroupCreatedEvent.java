/*
 * Spring application event that carries a newly created AlarmGroup to listeners through
 * getAlarmGroup; the constructor rejects a null group at once by throwing a NullPointerException.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.auth.security.model.AuthDetails;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmGroupCreatedEvent extends ApplicationEvent {

    private final AlarmGroup alarmGroup;

    public AlarmGroup getAlarmGroup() {
        return alarmGroup;
    }

    public AlarmGroupCreatedEvent(Object source, AlarmGroup alarmGroup) {
        super(source);
        this.alarmGroup = Objects.requireNonNull(alarmGroup, AuthDetails.decodeText(""));
    }
}
