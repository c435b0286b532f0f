/*
 * Builds one MonitorVariable from a pair of worksheet rows, where keyRow holds the column headings
 * and valueRow holds the values in the same columns. Each recognised heading selects a field. The
 * id, order and type go straight onto the variable, while the project, table and variable names
 * are only collected. Once every cell has been read, those names are resolved through
 * ProjectService, MonitorService and VariableService. The result is a monitor variable linked to
 * its table and to the referenced communication variable.
 */
package com.garritia.mono.tracking.io;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.license.restcontrollers.LicenseController;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.tracking.model.MonitorTable;
import com.garritia.mono.tracking.model.MonitorVariable;
import com.garritia.mono.tracking.monitor.MonitorService;
import com.garritia.mono.tracking.types.VariableTypes;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class MonitorVariableImporter2 extends AbstractSheetExtractor<MonitorVariable> {

    private final ProjectService projectService;
    private final VariableService variableService;
    private final MonitorService monitorTableService;

    public MonitorVariableImporter2(ProjectService projectService, MonitorService monitorTableService,
                                    VariableService variableService) {
        this.projectService = projectService;
        this.monitorTableService = monitorTableService;
        this.variableService = variableService;
    }

    @Override
    protected MonitorVariable parseRow(Row keyRow, Row valueRow, ZipFile zf) {
        MonitorVariable variable = new MonitorVariable();
        String projectName = null, monitorTableName = null, variableName = null;

        // The bound comes from keyRow only. POI's getLastCellNum is one past the last cell index,
        // or -1 for an empty row, and in that case the loop does not run.
        for (int cellIndex = 0; cellIndex < keyRow.getLastCellNum(); cellIndex++) {
            // With RETURN_BLANK_AS_NULL, blank cells come back as null just like missing ones, so
            // both kinds are skipped by the check below.
            Cell keyCell = keyRow.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A heading without a value leaves its field unset, and a name that is never read
            // stays null for the lookups after the loop.
            if (keyCell == null || valueCell == null) {
                continue;
            }

            // POI throws IllegalStateException here if a heading cell holds a number rather than
            // text.
            String key = keyCell.getStringCellValue();
            // The key is matched by its hash first, then compared in full
            switch (key.hashCode()) {
                // In each case, the equals check rejects a different heading that happens to share
                // the hash, and such a heading simply falls through to break.
                case 2363:
                    if (key.equals(LicenseController.decode(""))) {
                        variable.setId(valueCell.getStringCellValue());
                    }
                    break;
                case 76453678:
                    if (key.equals(MailerProvider.toStringValue(""))) {
                        // The cast truncates toward zero, so 3.9 becomes order 3 and -1.5 becomes
                        // -1.
                        variable.setOrder((int) valueCell.getNumericCellValue());
                    }
                    break;
                case 1355342585:
                    if (key.equals(MailerProvider.toStringValue(""))) {
                        projectName = valueCell.getStringCellValue();
                    }
                    break;
                case -942536061:
                    if (key.equals(LicenseController.decode(""))) {
                        monitorTableName = valueCell.getStringCellValue();
                    }
                    break;
                case 1320043849:
                    if (key.equals(MailerProvider.toStringValue(""))) {
                        variableName = valueCell.getStringCellValue();
                    }
                    break;
                case 2622298:
                    if (key.equals(LicenseController.decode(""))) {
                        variable.setType(VariableTypes.fromString(valueCell.getStringCellValue()));
                    }
                    break;
                // Unrecognised headings are ignored, so extra columns do not disturb the import.
                default:
                    break;
            }
        }

        // The lookups run only after the loop, so the columns may appear in any order. The project
        // is resolved first because both later lookups need its id, and project.getId() throws
        // NullPointerException if this returns null.
        Project project = projectService.getProjectByName(projectName);
        MonitorTable monitorTable = monitorTableService.getTableByProjectAndName(
                project.getId(), monitorTableName);
        Variable refVariable = variableService.getByProjectAndName(project.getId(), variableName);

        // Both references are set even when a lookup returned null, and they are not checked here.
        variable.setMonitorTable(monitorTable);
        variable.setVariable(refVariable);

        return variable;
    }
}
