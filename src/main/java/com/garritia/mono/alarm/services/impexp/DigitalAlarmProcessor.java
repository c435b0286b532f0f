/*
 * Saves imported digital alarms one at a time through DigitalAlarmService.save with the flag
 * false, and returns the service's result.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.DigitalAlarmService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@link ItemSaver} for saving imported digital alarms
 */
@Component
class DigitalAlarmProcessor implements ItemSaver<DigitalAlarm> {
    /**
     * This field is injected by Spring, so it stays null if the class is built outside the
     * container.
     */
    @Autowired
    DigitalAlarmService digitalAlarmService;

    @Override
    public DigitalAlarm save(DigitalAlarm item) {
        return digitalAlarmService.save(item, false);
    }
}
