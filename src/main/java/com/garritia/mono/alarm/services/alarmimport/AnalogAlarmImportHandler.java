/*
 * Builds AnalogAlarm objects from spreadsheet rows for the AbstractAlarmImporter base. createAlarm
 * starts a row, applyCustomColumn handles each analog-specific cell, and afterParse finishes the
 * row. The variable name cell is only stored while the row is read. afterParse then resolves it to
 * a variable of the alarm's project. The pending name is per thread and is cleared at both ends of
 * a row.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.BroadcastSettingsController;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
class AnalogAlarmImportHandler extends AbstractAlarmImporter<AnalogAlarm> {
    // variable name read from the row, resolved once the whole row is parsed
    private final ThreadLocal<String> pendingVariableName =
            ThreadLocal.withInitial(() -> null);

    protected AnalogAlarmImportHandler(
            ProjectService projectService,
            AlarmGroupService alarmGroupService,
            VariableService variableService
    ) {
        super(projectService, alarmGroupService, variableService);
    }

    @Override
    protected AnalogAlarm createAlarm() {
        // Clears any name left over from a row whose afterParse never ran, so it cannot leak into
        // this alarm.
        pendingVariableName.remove();
        return new AnalogAlarm();
    }

    @Override
    protected void applyCustomColumn(AnalogAlarm alarm, String header, Cell value) {
        // the hash code selects the candidate column, equals confirms it
        switch (header.hashCode()) {
            case -1184942436 -> {
                if (header.equals(RedisConfig.decode(""))) {
                    // Only the name is stored; the lookup needs the alarm's project, which a later
                    // column in the row may set.
                    pendingVariableName.set(value.getStringCellValue());
                }
            }
            case 1647436739 -> {
                if (header.equals(BroadcastSettingsController.decode(""))) {
                    alarm.setSetPointValue(value.getNumericCellValue());
                }
            }
            case 157232499 -> {
                if (header.equals(RedisConfig.decode(""))) {
                    alarm.setHighValue(value.getNumericCellValue());
                }
            }
            case -1501174127 -> {
                if (header.equals(BroadcastSettingsController.decode(""))) {
                    alarm.setHighHighValue(value.getNumericCellValue());
                }
            }
            case -511858331 -> {
                if (header.equals(RedisConfig.decode(""))) {
                    alarm.setLowValue(value.getNumericCellValue());
                }
            }
            case -974682247 -> {
                if (header.equals(BroadcastSettingsController.decode(""))) {
                    alarm.setLowLowValue(value.getNumericCellValue());
                }
            }
            case 567973049 -> {
                if (header.equals(RedisConfig.decode(""))) {
                    alarm.setDeadband(value.getNumericCellValue());
                }
            }
            case -983319591 -> {
                if (header.equals(BroadcastSettingsController.decode(""))) {
                    alarm.setDeviationPercentage(value.getNumericCellValue());
                }
            }
            default -> {
            }
        }
    }

    @Override
    protected void afterParse(AnalogAlarm alarm) {
        // The lookup runs only if the row had the variable column. Otherwise the alarm keeps
        // whatever variable it already has. The project must be set by now, because its id is read
        // here.
        if (pendingVariableName.get() != null) {
            alarm.setVariable(variableService.getByProjectIdAndName(
                    alarm.getProject().getId(),
                    pendingVariableName.get()
            ));
        }
        // Clears the name so the next row on this thread starts empty.
        pendingVariableName.remove();
    }
}
