/*
 * Spring application event holding one AlarmGroup in a final field, exposed read-only through
 * getAlarmGroup.
 */
package com.garritia.mono.alarm.events;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.config.c_mk;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class AlarmGroupDeleteEvent extends ApplicationEvent {
    private final AlarmGroup alarmGroup;

    public AlarmGroup getAlarmGroup() {
        return alarmGroup;
    }

    public AlarmGroupDeleteEvent(Object source, AlarmGroup alarmGroup) {
        super(source);

        // The super call runs first; a null group then throws NullPointerException carrying the
        // message from the call below.
        this.alarmGroup = Objects.requireNonNull(alarmGroup,
                c_mk.m_hm(""));
    }
}
