/*
 * Turns one spreadsheet row into a MonitorTable by walking the header row column by column and
 * copying each data cell into the field its header names. Headers are compared first by hash code
 * and then by full string, and headers that match no case are ignored. The project cell holds a
 * name, which is resolved to a Project through ProjectService.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectDeletionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.tracking.model.MonitorTable;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * Extracts monitor tables from the excel rows
 */
@Component
public class MonitorTableRowMapper extends AbstractSheetExtractor<MonitorTable> {
    private final ProjectService projectService;

    public MonitorTableRowMapper(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    protected MonitorTable mapRow(Row headerRow, Row row, ZipFile zipFile) {
        MonitorTable monitorTable = new MonitorTable();

        // Apache POI's getLastCellNum is one past the last header column, so every header column
        // is visited and data cells beyond the headers are never read.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // RETURN_BLANK_AS_NULL turns blank cells into null as well, so a blank value leaves
            // its field unset instead of writing an empty string.
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Skip missing cells
            if (headerCell == null || cell == null)
                continue;

            // The header cell is read as text, and each text field below also reads its cell as
            // text, so those cells must be string cells.
            String header = headerCell.getStringCellValue();
            // Header is matched by its hash code first, then by its value
            switch (header.hashCode()) {
                case 2363:
                    if (header.equals(ChatController.decodeString("")))
                        monitorTable.setId(cell.getStringCellValue());
                    break;
                case 69012:
                    if (header.equals(""))
                        monitorTable.setDsc(cell.getStringCellValue());
                    break;
                case 2420395:
                    if (header.equals(ChatController.decodeString("")))
                        monitorTable.setName(cell.getStringCellValue());
                    break;
                // The sheet carries the project's name rather than its id, so the Project is
                // looked up by name.
                case 1355342585:
                    if (header.equals(ProjectDeletionService.unscrambleText("")))
                        monitorTable.setProject(projectService.getByName(cell.getStringCellValue()));
                    break;
                // The count cell must be numeric; the int cast drops any fraction, e.g. 3.9
                // becomes 3.
                case 1772344103:
                    if (header.equals(ProjectDeletionService.unscrambleText("")))
                        monitorTable.setXCount((int) cell.getNumericCellValue());
                    break;
            }
        }

        // Columns that are absent or blank leave their fields at MonitorTable's defaults.
        return monitorTable;
    }
}
