/*
 * Saves one imported analog alarm per call by handing it to the alarm service typed for
 * AnalogAlarm, always with false as the second argument.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class AnalogAlarmSaver implements ModelSaver<AnalogAlarm> {
    @Autowired
    AbstractAlarmService<AnalogAlarm> alarmService;

    @Override
    public void saveOne(AnalogAlarm alarm) {
        alarmService.save(alarm, false);
    }
}
