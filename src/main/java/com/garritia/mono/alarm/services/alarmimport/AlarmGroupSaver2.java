/*
 * Row saver for imported alarm groups that saves each group as a single call to the group service.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class AlarmGroupSaver2 implements ModelSaver<AlarmGroup> {
    @Autowired
    AlarmGroupService alarmService;

    @Override
    public void saveModel(AlarmGroup entity) {
        // Passes false as the second argument of saveGroup for every imported row.
        alarmService.saveGroup(entity, false);
    }
}
