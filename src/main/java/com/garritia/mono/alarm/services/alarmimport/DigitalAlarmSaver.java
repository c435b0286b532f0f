/*
 * Row saver for imported digital alarms that stores each one through the digital alarm service.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class DigitalAlarmSaver implements ModelSaver<DigitalAlarm> {
    @Autowired
    AbstractAlarmService<DigitalAlarm> alarmService;

    /**
     * Saves one alarm per call, passing false as the second argument of save.
     */
    @Override
    public void saveModel(DigitalAlarm entity) {
        alarmService.save(entity, false);
    }
}
