/*
 * Saves imported custom alarms one at a time. Each alarm goes to CustomAlarmService.save with the
 * flag false, and the service's result is returned.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.services.CustomAlarmService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class CustomAlarmProcessor implements ItemSaver<CustomAlarm> {
    /**
     * This field is injected by Spring, so it stays null if the class is built outside the
     * container.
     */
    @Autowired
    CustomAlarmService customAlarmService;

    @Override
    public CustomAlarm save(CustomAlarm item) {
        return customAlarmService.save(item, false);
    }
}
