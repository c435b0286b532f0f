/*
 * Builds DigitalAlarm objects from spreadsheet rows for the AbstractAlarmImporter base. Boolean
 * flags and bit offsets are set directly on the alarm. The two variable name cells are kept in a
 * per-thread AlarmKeyValue until afterParse resolves them against the alarm's project. The holder
 * is reset when a row starts and when it ends.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.auth.security.util.HeaderKeys;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.license.restcontrollers.LicenseController;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
class DigitalAlarmImportHandler extends AbstractAlarmImporter<DigitalAlarm> {
    // variable names read from the row, resolved once the whole row is parsed
    private final ThreadLocal<AlarmKeyValue> pendingReferences =
        ThreadLocal.withInitial(AlarmKeyValue::new);

    protected DigitalAlarmImportHandler(
        ProjectService projectService,
        AlarmGroupService alarmGroupService,
        VariableService variableService
    ) {
        super(projectService, alarmGroupService, variableService);
    }

    @Override
    protected DigitalAlarm createAlarm() {
        // Drops references left by a row whose afterParse did not run, so they cannot attach to
        // this alarm.
        pendingReferences.remove();
        return new DigitalAlarm();
    }

    @Override
    protected void applyCustomColumn(DigitalAlarm alarm, String header, Cell value) {
        // the hash code selects the candidate column, equals confirms it
        switch (header.hashCode()) {
            case -563346499 -> {
                if (header.equals(HeaderKeys.decode(""))) {
                    // Stored in the value field, which afterParse resolves into variable A.
                    pendingReferences.get().value = value.getStringCellValue();
                }
            }
            case -2089700328 -> {
                if (header.equals(LicenseController.decode(""))) {
                    alarm.setVariableAInverted(value.getBooleanCellValue());
                }
            }
            case -563346498 -> {
                if (header.equals(HeaderKeys.decode(""))) {
                    // Stored in the key field, which afterParse resolves into variable B.
                    pendingReferences.get().key = value.getStringCellValue();
                }
            }
            case 2008753463 -> {
                if (header.equals(LicenseController.decode(""))) {
                    alarm.setVariableBInverted(value.getBooleanCellValue());
                }
            }
            case -945727682 -> {
                if (header.equals(HeaderKeys.decode(""))) {
                    alarm.setAndCalc(value.getBooleanCellValue());
                }
            }
            case -1943123063 -> {
                if (header.equals(LicenseController.decode(""))) {
                    // The cast truncates toward zero; a cell holding 3.9 gives bit offset 3.
                    alarm.setVariableABitOffset((int) value.getNumericCellValue());
                }
            }
            case -1814040344 -> {
                if (header.equals(HeaderKeys.decode(""))) {
                    alarm.setVariableBBitOffset((int) value.getNumericCellValue());
                }
            }
            default -> {
            }
        }
    }

    @Override
    protected void afterParse(DigitalAlarm alarm) {
        // Variable A is looked up only if its column was present, using getByProjectIdAndName and
        // the alarm's project id.
        if (pendingReferences.get().value != null) {
            alarm.setVariableA(variableService.getByProjectIdAndName(
                alarm.getProjectId(),
                pendingReferences.get().value
            ));
        }

        // Variable B is optional and is resolved through findByProjectIdAndName instead, with the
        // same project id.
        if (pendingReferences.get().key != null) {
            alarm.setVariableB(variableService.findByProjectIdAndName(
                alarm.getProjectId(),
                pendingReferences.get().key
            ));
        }

        // Resets the holder so the next row on this thread starts with both names null.
        pendingReferences.remove();
    }
}
