/*
 * Turns one pair of spreadsheet rows into an alarm of the subclass's type: the key row holds
 * column labels, and the value row holds the values at the same indexes. Subclasses supply a fresh
 * instance through createAlarm and handle labels outside the shared set through applyCustomColumn.
 * They may also adjust the finished alarm in afterParse. Project, group and time-variable labels
 * are only collected as names during the scan. The injected services resolve them after every
 * column is read, and the project comes first because its id scopes the other lookups.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.BroadcastSettingsController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

abstract class AbstractAlarmImporter<T extends Alarm> extends AbstractSheetExtractor<T> {
    /**
     * These three services are used only after the column scan, to turn the collected names into
     * entities.
     */
    protected final ProjectService projectService;
    protected final AlarmGroupService alarmGroupService;
    protected final VariableService variableService;

    /**
     * Called once at the start of each parseRow, so each row fills its own new instance.
     */
    protected abstract T createAlarm();

    protected AbstractAlarmImporter(ProjectService projectService, AlarmGroupService alarmGroupService, VariableService variableService) {
        this.projectService = projectService;
        this.alarmGroupService = alarmGroupService;
        this.variableService = variableService;
    }

    @Override
    protected T parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        T alarm = createAlarm();
        // Names are held until every column is read, so column order doesn't matter; a label
        // absent from the row leaves its name null.
        String projectName = null, groupName = null, onTimeVariableName = null, offTimeVariableName = null;
        // getLastCellNum is one past the last cell index, or -1 for an empty key row, which skips
        // the loop; value cells beyond the key row's end are never read.
        for (int j = 0; j < keyRow.getLastCellNum(); j++) {
            // RETURN_BLANK_AS_NULL yields null for both missing and blank cells, so a column
            // counts only with a label and a non-blank value.
            Cell keyCell = keyRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (keyCell == null || valueCell == null) {
                continue;
            }

            // Map the column key to a field index; -1 means a type-specific column
            String key = keyCell.getStringCellValue();
            // The hash picks a candidate label and equals confirms it, so a different label with a
            // colliding hash stays -1; reading the label needs a text cell, and POI throws for
            // other types.
            int column = -1;
            switch (key.hashCode()) {
                case -416932338:
                    if (key.equals(AuthAttemptService.unscrambleChars(""))) {
                        column = 8;
                    }
                    break;
                case 2363:
                    if (key.equals(BroadcastSettingsController.unscrambleChars(""))) {
                        column = 0;
                    }
                    break;
                case 69012:
                    if (key.equals("")) {
                        column = 3;
                    }
                    break;
                case 2420395:
                    if (key.equals(BroadcastSettingsController.unscrambleChars(""))) {
                        column = 2;
                    }
                    break;
                case 2480147:
                    if (key.equals(AuthAttemptService.unscrambleChars(""))) {
                        column = 6;
                    }
                    break;
                case 50766524:
                    if (key.equals(BroadcastSettingsController.unscrambleChars(""))) {
                        column = 7;
                    }
                    break;
                case 65915235:
                    if (key.equals(AuthAttemptService.unscrambleChars(""))) {
                        column = 4;
                    }
                    break;
                case 69076575:
                    if (key.equals(BroadcastSettingsController.unscrambleChars(""))) {
                        column = 5;
                    }
                    break;
                case 1087454558:
                    if (key.equals(BroadcastSettingsController.unscrambleChars(""))) {
                        column = 9;
                    }
                    break;
                case 1355342585:
                    if (key.equals(AuthAttemptService.unscrambleChars(""))) {
                        column = 1;
                    }
                    break;
                default:
                    break;
            }

            // Each getter must match the cell's POI type or POI throws; if a label repeats, the
            // later column overwrites the earlier value.
            switch (column) {
                case 0:
                    alarm.setId(valueCell.getStringCellValue());
                    break;
                case 1:
                    projectName = valueCell.getStringCellValue();
                    break;
                case 2:
                    alarm.setName(valueCell.getStringCellValue());
                    break;
                case 3:
                    alarm.setDsc(valueCell.getStringCellValue());
                    break;
                case 4:
                    // The cast truncates toward zero, so 2.9 becomes a delay of 2; values outside
                    // int range saturate at Integer.MIN_VALUE or Integer.MAX_VALUE.
                    alarm.setDelay((int)valueCell.getNumericCellValue());
                    break;
                case 5:
                    groupName = valueCell.getStringCellValue();
                    break;
                case 6:
                    alarm.setPart(valueCell.getStringCellValue());
                    break;
                case 7:
                    alarm.setIsActive(valueCell.getBooleanCellValue());
                    break;
                case 8:
                    onTimeVariableName = valueCell.getStringCellValue();
                    break;
                case 9:
                    offTimeVariableName = valueCell.getStringCellValue();
                    break;
                default:
                    // Receives the label string, not the column index, so the subclass does its
                    // own matching.
                    applyCustomColumn(alarm, keyCell.getStringCellValue(), valueCell);
            }
        }
        // The project's id is read for the next three lookups, so the project name must resolve to
        // a project; the group and variable lookups run even when their names stayed null.
        Project project = projectService.findByName(projectName);
        AlarmGroup group = alarmGroupService.findByProjectIdAndName(project.getId(), groupName);
        Variable onTimeVariable = variableService.findByProjectIdAndName(project.getId(), onTimeVariableName);
        Variable offTimeVariable = variableService.findByProjectIdAndName(project.getId(), offTimeVariableName);

        alarm.setProject(project);
        alarm.setGroup(group);
        alarm.setOnTimeVariable(onTimeVariable);
        alarm.setOffTimeVariable(offTimeVariable);

        // Runs after project, group and variables are attached, so an override sees the complete
        // alarm.
        afterParse(alarm);

        return alarm;
    }

    /**
     * The default does nothing and leaves the alarm as parsed.
     */
    protected void afterParse(T alarm) {
    }

    /**
     * Called for every non-blank label and value pair whose label is not in the shared set; an
     * implementation may ignore labels it doesn't know.
     */
    protected abstract void applyCustomColumn(T alarm, String key, Cell cell);
}
