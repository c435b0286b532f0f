/*
 * Batch saver for analog alarms. The whole list goes to AnalogAlarmService.saveAll in a single
 * call with the flag false.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.services.AnalogAlarmService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class AnalogAlarmSaver implements BatchSaver<AnalogAlarm> {
    /**
     * This field is injected by Spring, so it stays null if the class is built outside the
     * container.
     */
    @Autowired
    AnalogAlarmService analogAlarmService;

    @Override
    public void saveAll(List<AnalogAlarm> items) {
        analogAlarmService.saveAll(items, false);
    }
}
