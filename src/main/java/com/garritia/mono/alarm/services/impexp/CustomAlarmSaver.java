/*
 * Batch saver for custom alarms. The whole list goes to CustomAlarmService.saveAll in a single
 * call with the flag false.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.services.CustomAlarmService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class CustomAlarmSaver implements BatchSaver<CustomAlarm> {
    /**
     * This field is injected by Spring, so it stays null if the class is built outside the
     * container.
     */
    @Autowired
    CustomAlarmService customAlarmService;

    @Override
    public void saveAll(List<CustomAlarm> items) {
        customAlarmService.saveAll(items, false);
    }
}
