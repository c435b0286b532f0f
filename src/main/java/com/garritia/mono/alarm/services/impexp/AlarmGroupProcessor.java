/*
 * Saves imported alarm groups one at a time. Each group goes to AlarmGroupService.save with the
 * flag false, and the result the service returns is handed back to the import framework.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class AlarmGroupProcessor implements ItemSaver<AlarmGroup> {
    /**
     * This field is injected by Spring, so it stays null if the class is built outside the
     * container.
     */
    @Autowired
    AlarmGroupService alarmGroupService;

    @Override
    public AlarmGroup save(AlarmGroup item) {
        return alarmGroupService.save(item, false);
    }
}
