/*
 * Turns one spreadsheet data row into an alarm by pairing each value cell with the header cell in
 * the same column. Subclasses create the concrete alarm, and they handle any header that the
 * shared chain does not match. The project, alarm group and on/off time variable names are only
 * collected during the loop. They are resolved through the three services after every column has
 * been read. A final hook lets a subclass adjust the finished alarm before it is returned.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

abstract class AbstractAlarmRowParser<T extends Alarm> extends AbstractSheetExtractor<T> {
    protected final ProjectService projectService;
    protected final VariableService variableService;
    protected final AlarmGroupService alarmGroupService;

    protected AbstractAlarmRowParser(ProjectService projectService, AlarmGroupService alarmGroupService, VariableService variableService) {
        super();
        this.projectService = projectService;
        this.alarmGroupService = alarmGroupService;
        this.variableService = variableService;
    }

    /**
     * Called once per row, before any cell is read, to create the empty alarm that the row's cells
     * fill in.
     */
    protected abstract T newAlarm();

    /**
     * Receives each header that none of the shared keys matched. The third argument is that
     * column's value cell, not the header cell.
     */
    protected abstract void parseCustomCell(T t, String key, Cell nameCell);

    /**
     * Does nothing by default. It runs after project, group and both variables are set, so an
     * override sees the fully resolved alarm.
     */
    protected void onAlarmParsed(T t) {}

    /**
     * Overridden AbstractSheetExtractor method to parse each row into an Alarm.
     *
     * @param nameRow Row containing field names
     * @param valueRow Row containing field values
     * @return Alarm containing values in row
     */
    @Override
    protected T mapRow(Row nameRow, Row valueRow, ZipFile zipFile) {
        T alarm = newAlarm();

        int i = 0;
        String projectName = null;
        String alarmGroupName = null;
        String onTimeVariableName = null;
        String offTimeVariableName = null;
        // getLastCellNum is one past the last header index, so a header row with cells 0 to 9
        // visits ten columns. Value cells to the right of the last header are never read.
        while (i < nameRow.getLastCellNum()) {
            Cell nameCell = nameRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Blank or absent cells come back as null. If either the header or its value is
            // missing, the column is skipped, the alarm field keeps its default, and any deferred
            // name stays null.
            if(nameCell == null || valueCell == null) {
                i++;
                continue;
            }

            // Map the header cell to the matching alarm field
            String key = nameCell.getStringCellValue();
            if (key.equals(ChatController.decode(""))) {
                alarm.setId(valueCell.getStringCellValue());
            } else if (key.equals(VariableValue.decode(""))) {
                projectName = valueCell.getStringCellValue();
            } else if (key.equals(ChatController.decode(""))) {
                alarm.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                alarm.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(VariableValue.decode(""))) {
                // The int cast truncates toward zero, so a delay of 2.9 becomes 2. POI throws for
                // a text cell here instead of converting it.
                alarm.setDelay((int) valueCell.getNumericCellValue());
            } else if (key.equals(ChatController.decode(""))) {
                alarmGroupName = valueCell.getStringCellValue();
            } else if (key.equals(VariableValue.decode(""))) {
                alarm.setPart(valueCell.getStringCellValue());
            } else if (key.equals(ChatController.decode(""))) {
                // The value must be a real boolean cell. POI does not parse text such as true into
                // a boolean.
                alarm.setIsActive(valueCell.getBooleanCellValue());
            } else if (key.equals(VariableValue.decode(""))) {
                onTimeVariableName = valueCell.getStringCellValue();
            } else if (key.equals(ChatController.decode(""))) {
                offTimeVariableName = valueCell.getStringCellValue();
            } else {
                // Any header that no branch matches is handed to the subclass, together with this
                // column's value cell.
                parseCustomCell(alarm, nameCell.getStringCellValue(), valueCell);
            }
            i++;
        }

        // The lookups run after the loop, so column order in the sheet does not matter. The
        // project is found first because its id scopes the group lookup and both variable lookups.
        Project project = projectService.findByName(projectName);
        AlarmGroup alarmGroup = alarmGroupService.findByProjectIdAndName(project.getId(), alarmGroupName);
        Variable onTimeVariable = variableService.findByProjectIdAndName(project.getId(), onTimeVariableName);
        Variable offTimeVariable = variableService.findByProjectIdAndName(project.getId(), offTimeVariableName);

        alarm.setProject(project);
        alarm.setGroup(alarmGroup);
        alarm.setOnTimeVariable(onTimeVariable);
        alarm.setOffTimeVariable(offTimeVariable);

        // The hook runs last, so subclass changes can depend on the resolved references.
        onAlarmParsed(alarm);

        return alarm;
    }
}
