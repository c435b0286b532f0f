/*
 * Spring application event carrying one AlarmGroup rather than a single Alarm; the group is set
 * once in the constructor and never replaced.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.communication.base.restcontrollers.ConnectionManagementController;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmGroupChangeEvent extends ApplicationEvent {
    private final AlarmGroup alarmGroup;

    public AlarmGroupChangeEvent(Object source,  AlarmGroup alarmGroup) {
        super(source);

        // Null groups fail fast with NullPointerException, so getAlarmGroup never returns null.
        this.alarmGroup = Objects.requireNonNull(alarmGroup,
                ConnectionManagementController.m_hm(""));
    }

    public AlarmGroup getAlarmGroup() {
        return alarmGroup;
    }
}
