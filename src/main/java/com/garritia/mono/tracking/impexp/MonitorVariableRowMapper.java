/*
 * Maps one spreadsheet row to a MonitorVariable. Like the monitor-table mapper, it matches each
 * header by hash code and then by full string. The table, variable and project columns hold names,
 * which are only collected during the loop. Once every column is read, the project is looked up by
 * name. Its id then scopes the lookup of the MonitorTable and of the communication Variable, and
 * both are linked onto the result.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.tracking.monitor.MonitorService;
import com.garritia.mono.tracking.model.MonitorTable;
import com.garritia.mono.tracking.model.MonitorVariable;
import com.garritia.mono.tracking.types.VariableTypes;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class MonitorVariableRowMapper extends AbstractSheetExtractor<MonitorVariable> {
    private final VariableService variableService;
    private final ProjectService projectService;
    private final MonitorService monitorTableService;

    public MonitorVariableRowMapper(ProjectService projectService, MonitorService monitorTableService, VariableService variableService) {
        this.projectService = projectService;
        this.monitorTableService = monitorTableService;
        this.variableService = variableService;
    }

    @Override
    protected MonitorVariable mapRow(Row headerRow, Row row, ZipFile zipFile) {
        MonitorVariable monitorVariable = new MonitorVariable();

        // These stay as names until the loop ends, because the table and the variable can only be
        // found once the project is known, and the project may sit in any column.
        String tableName = null;
        String variableName = null;
        String projectName = null;

        // 3 & 4 evaluates to 0, so the scan starts at the first column, as in the table mapper.
        for (int i = 3 & 4; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank cells come back as null, so a blank name cell leaves that name null for the
            // lookups after the loop.
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Skip missing cells
            if (headerCell == null || cell == null)
                continue;

            String header = headerCell.getStringCellValue();
            // Header is matched by its hash code first, then by its value
            switch (header.hashCode()) {
                case -942536061:
                    if (header.equals(VariableController.decodeString("")))
                        tableName = cell.getStringCellValue();
                    break;
                case 2363:
                    if (header.equals(VariableController.decodeString("")))
                        monitorVariable.setId(cell.getStringCellValue());
                    break;
                case 2622298:
                    if (header.equals(VariableController.decodeString("")))
                        monitorVariable.setType(VariableTypes.fromString(cell.getStringCellValue()));
                    break;
                case 76453678:
                    // The order cell must be numeric; the int cast drops any fraction, e.g. 2.7
                    // gives 2.
                    if (header.equals(ConnectionSummary.decodeString("")))
                        monitorVariable.setOrder((int) cell.getNumericCellValue());
                    break;
                case 1320043849:
                    if (header.equals(ConnectionSummary.decodeString("")))
                        variableName = cell.getStringCellValue();
                    break;
                case 1355342585:
                    if (header.equals(ConnectionSummary.decodeString("")))
                        projectName = cell.getStringCellValue();
                    break;
            }
        }

        // Resolved after the loop, so the position of the project column in the sheet does not
        // matter.
        Project project = projectService.getByName(projectName);
        // The table is found by the resolved project's id together with the table name from the
        // row.
        MonitorTable monitorTable = monitorTableService
                .getTableByProjectAndName(project.getId(), tableName);

        // The variable is found by the same project id and the variable name from the row.
        Variable variable = variableService
                .findByProjectIdAndName(project.getId(), variableName);

        // Both links come from these lookups rather than straight from the row's cells.
        monitorVariable.setMonitorTable(monitorTable);
        monitorVariable.setVariable(variable);

        return monitorVariable;
    }
}
