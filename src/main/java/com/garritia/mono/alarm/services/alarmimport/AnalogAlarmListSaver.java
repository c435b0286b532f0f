/*
 * Batch saver for imported analog alarms that hands the whole list to the analog alarm service.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class AnalogAlarmListSaver implements BatchSaver<AnalogAlarm> {
    @Autowired
    AbstractAlarmService<AnalogAlarm> alarmService;

    /**
     * Saves all the alarms of the batch in a single saveAll call, passing false as its second
     * argument.
     */
    @Override
    public void saveBatch(List<AnalogAlarm> list) {
        alarmService.saveAll(list, false);
    }
}
