/*
 * Bundles an alarm group, an alarm event type and a fired alarm into one object; package-private,
 * with the three references set once in the constructor.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.enums.AlarmEventType;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.FiredAlarmDto;

class AlarmPrintJob {
    final AlarmGroup group;
    final AlarmEventType event;
    final FiredAlarmDto firedAlarm;

    AlarmPrintJob(AlarmGroup group, AlarmEventType event, FiredAlarmDto firedAlarm) {
        this.group = group;
        this.event = event;
        this.firedAlarm = firedAlarm;
    }
}
