/*
 * Publishes fired alarms to one fixed JMS destination through Spring's JmsTemplate, which converts
 * each payload into a message.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.FiredAlarm;
import com.garritia.mono.alarm.model.FiredAlarmList;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.jms.core.JmsTemplate;

@RequiredArgsConstructor
public class JmsAlarmSender implements AlarmSender {
    private final JmsTemplate jmsTemplate;
    private final String destination;

    @Override
    public void send(FiredAlarm firedAlarm) {
        if (firedAlarm == null) {
            return;
        }
        jmsTemplate.convertAndSend(this.destination, firedAlarm);
    }

    @Override
    public void sendList(List<FiredAlarm> firedAlarms) {
        // A null or empty list sends nothing; otherwise the whole batch goes out as one
        // FiredAlarmList message rather than one message per alarm.
        if (firedAlarms == null || firedAlarms.isEmpty()) {
            return;
        }
        var fal = new FiredAlarmList(firedAlarms);
        jmsTemplate.convertAndSend(this.destination, fal);
    }
}
