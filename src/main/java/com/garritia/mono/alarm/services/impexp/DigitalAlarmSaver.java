/*
 * Saves a batch of imported digital alarms in one DigitalAlarmService.saveAll call with the flag
 * false, rather than saving item by item.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.DigitalAlarmService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class DigitalAlarmSaver implements BatchSaver<DigitalAlarm> {
    @Autowired
    DigitalAlarmService digitalAlarmService;

    @Override
    public void saveAll(List<DigitalAlarm> items) {
        digitalAlarmService.saveAll(items, false);
    }
}
