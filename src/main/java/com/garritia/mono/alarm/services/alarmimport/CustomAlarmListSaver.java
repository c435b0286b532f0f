/*
 * Saves a list of imported custom alarms in a single saveAll call on the CustomAlarm service, with
 * false as the flag; the list is passed on as given.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class CustomAlarmListSaver implements BatchSaver<CustomAlarm> {
    @Autowired
    AbstractAlarmService<CustomAlarm> alarmService;

    @Override
    public void saveBatch(List<CustomAlarm> alarms) {
        alarmService.saveAll(alarms, false);
    }
}
