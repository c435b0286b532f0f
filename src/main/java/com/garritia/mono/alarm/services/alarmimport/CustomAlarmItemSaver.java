/*
 * Saves one imported custom alarm per call through the alarm service typed for CustomAlarm,
 * passing false as the second argument.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class CustomAlarmItemSaver implements ModelSaver<CustomAlarm> {
    @Autowired
    AbstractAlarmService<CustomAlarm> alarmService;

    @Override
    public void saveOne(CustomAlarm alarm) {
        alarmService.save(alarm, false);
    }
}
