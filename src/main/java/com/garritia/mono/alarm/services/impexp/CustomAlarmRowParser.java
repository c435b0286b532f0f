/*
 * Parses rows of the custom alarm sheet. It creates CustomAlarm instances, and of the headers the
 * shared parser leaves unmatched, it reads a single column into the alarm's condition.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
class CustomAlarmRowParser extends AbstractAlarmRowParser<CustomAlarm> {

    @Override
    protected CustomAlarm newAlarm() {
        return new CustomAlarm();
    }

    /**
     * Spring can call this protected constructor through reflection when it builds the component.
     */
    protected CustomAlarmRowParser(ProjectService projectService, AlarmGroupService alarmGroupService, VariableService variableService) {
        super(projectService, alarmGroupService, variableService);
    }

    @Override
    protected void parseCustomCell(CustomAlarm alarm, String key, Cell nameCell) {
        // Every other unmatched header is ignored without error. nameCell is the value cell that
        // the base parser passes in.
        if (key.equals(BroadcastCountResponse.decode(""))) {
            alarm.setCondition(nameCell.getStringCellValue());
        }
    }
}
