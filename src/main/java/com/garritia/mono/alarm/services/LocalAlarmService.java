/*
 * Delivers fired alarms in-process by calling FiredAlarmService directly, dropping null or empty
 * input before the call.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.FiredAlarm;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * The {@link AlarmSender} used when JMS is off: fired alarms go straight to the {@link FiredAlarmService}.
 */
public class LocalAlarmService implements AlarmSender {

    @Autowired
    @Lazy
    private FiredAlarmService firedAlarmService;

    @Override
    public void send(FiredAlarm firedAlarm) {
        if (firedAlarm == null) {
            return;
        }
        firedAlarmService.handle(firedAlarm);
    }

    @Override
    public void sendList(List<FiredAlarm> firedAlarms) {
        if (firedAlarms == null || firedAlarms.isEmpty()) {
            return;
        }
        firedAlarmService.handleAll(firedAlarms);
    }
}
