/*
 * Stores a whole list of imported alarm groups in one call to the alarm group service's saveAll,
 * passing false as its flag; Spring injects that service into the field.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class AlarmGroupSaver implements BatchSaver<AlarmGroup> {

    @Autowired
    AlarmGroupService alarmGroupService;

    @Override
    public void saveBatch(List<AlarmGroup> alarmGroups) {
        alarmGroupService.saveAll(alarmGroups, false);
    }
}
