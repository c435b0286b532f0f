/*
 * Parses rows into custom alarms and adds one column beyond the shared alarm set: a label that
 * passes the hash and equals check sets the alarm's condition from a text cell.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
class CustomAlarmImporter extends AbstractAlarmImporter<CustomAlarm> {
    @Override
    protected CustomAlarm createAlarm() {
        return new CustomAlarm();
    }

    /**
     * Spring passes the three services through to the base class, which uses them to resolve
     * project, group and variables.
     */
    protected CustomAlarmImporter(ProjectService projectService, AlarmGroupService alarmGroupService, VariableService variableService) {
        super(projectService, alarmGroupService, variableService);
    }

    @Override
    protected void applyCustomColumn(CustomAlarm alarm, String key, Cell cell) {
        // Any other label reaching here is ignored, and a condition cell that isn't text makes POI
        // throw.
        switch (key.hashCode()) {
            case 1142656251:
                if (key.equals(SetValueRequest.unscrambleChars(""))) {
                    alarm.setCondition(cell.getStringCellValue());
                }
                break;
            default:
                break;
        }
    }
}
