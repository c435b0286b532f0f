/*
 * Saves imported alarm groups one at a time through AlarmGroupService, in list order, passing
 * false as the second argument.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class AlarmGroupSaver implements BatchSaver<AlarmGroup> {
    @Autowired
    AlarmGroupService alarmGroupService;

    @Override
    public void saveAll(List<AlarmGroup> items) {
        // An exception from one save leaves forEach, so later groups are not saved while earlier
        // ones stay saved.
        items.forEach(item -> alarmGroupService.save(item, false));
    }
}
