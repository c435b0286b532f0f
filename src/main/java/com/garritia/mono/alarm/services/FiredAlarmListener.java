/*
 * Delivers fired alarms to FiredAlarmService, one at a time through handle or as a batch through
 * handleAll, and reports endpoint, subscription and destination strings that Spring fills from the
 * ins.firedAlarm properties.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.FiredAlarm;
import com.garritia.mono.shared.interfaces.Listener;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;

public class FiredAlarmListener implements Listener<FiredAlarm> {
    /**
     * Spring injects these after construction, so all three stay null until the bean is wired.
     */
    @Value("${ins.firedAlarm.endpointId}")
    private String endpointId;
    @Value("${ins.firedAlarm.subscription}")
    private String subscription;
    @Value("${ins.firedAlarm.destination}")
    private String destination;

    private final FiredAlarmService service;

    public FiredAlarmListener(FiredAlarmService firedAlarmService) {
        this.service = firedAlarmService;
    }

    @Override
    public String getSubscription() {
        return this.subscription;
    }

    @Override
    public void receive(FiredAlarm entity) {
        this.service.handle(entity);
    }

    @Override
    public String getEndpointId() {
        return this.endpointId;
    }

    @Override
    public String getDestination() {
        return this.destination;
    }

    /**
     * Overrides the interface's per-item loop, so a list reaches handleAll whole rather than as
     * repeated handle calls.
     */
    @Override
    public void receive(List<FiredAlarm> entities) {
        this.service.handleAll(entities);
    }
}
