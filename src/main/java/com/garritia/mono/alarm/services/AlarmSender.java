/*
 * Carries fired alarms, one at a time or as one batch, on to where they are saved and broadcast.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.FiredAlarm;

import java.util.List;

/**
 * Hands fired alarms over to be stored and announced: in this process or through JMS.
 */
public interface AlarmSender {

    void send(FiredAlarm firedAlarm);

    void sendList(List<FiredAlarm> firedAlarms);
}
