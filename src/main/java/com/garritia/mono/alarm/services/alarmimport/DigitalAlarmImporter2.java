/*
 * Batch saver for imported digital alarms: saveBatch passes each list it receives, unchanged, to
 * the field-injected digital alarm service's saveAll, with the second argument fixed at false.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class DigitalAlarmImporter2 implements BatchSaver<DigitalAlarm> {

    @Autowired
    AbstractAlarmService<DigitalAlarm> digitalAlarmService;

    @Override
    public void saveBatch(List<DigitalAlarm> digitalAlarmList) {
        this.digitalAlarmService.saveAll(digitalAlarmList, false);
    }
}
