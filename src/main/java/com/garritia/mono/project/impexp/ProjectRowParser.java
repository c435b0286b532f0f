/*
 * Turns one data row of the projects sheet into a new Project. It walks the header row and the
 * data row in step by column index, and a cell's header text chooses which setter gets its value.
 * Columns whose header or cell is blank are skipped, and headers that match no known name are
 * ignored. The icon column holds a relative path, which FileInfoService resolves back to a file
 * object.
 */
package com.garritia.mono.project.impexp;

import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.exceptions.model.ExceptionDetails;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ProjectRowParser extends AbstractSheetExtractor<Project> {
    @Autowired
    FileInfoService fileService;

    @Override
    protected Project mapRow(Row headerRow, Row row, ZipFile zipFile) {
        Project project = new Project();

        // POI's getLastCellNum is one past the last cell index, so every header column is visited.
        // It returns -1 for a row with no cells, in which case the loop does not run and an empty
        // Project is returned. Data cells to the right of the last header are never read.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns blank and missing cells into null, so their fields keep
            // the Project's defaults.
            Cell headerCell = headerRow.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && cell != null) {
                // The header must be a text cell, because POI's getStringCellValue throws for
                // numeric header cells.
                String header = headerCell.getStringCellValue();
                // The chain stops at the first matching header, so each cell sets at most one
                // field.
                if (header.equals(ExceptionDetails.unscramble(""))) {
                    project.setId(cell.getStringCellValue());
                } else if (header.equals(AbstractDeviceColumns.unscramble(""))) {
                    project.setName(cell.getStringCellValue());
                } else if (header.equals("")) {
                    project.setDsc(cell.getStringCellValue());
                } else if (header.equals(ExceptionDetails.unscramble(""))) {
                    // This column must hold a boolean cell, or POI throws when the value is read.
                    project.setIsActive(cell.getBooleanCellValue());
                } else if (header.equals(AbstractDeviceColumns.unscramble(""))) {
                    project.setAddress(cell.getStringCellValue());
                } else if (header.equals(ExceptionDetails.unscramble(""))) {
                    project.setLatitude(cell.getNumericCellValue());
                } else if (header.equals(AbstractDeviceColumns.unscramble(""))) {
                    project.setLongitude(cell.getNumericCellValue());
                } else if (header.equals(ExceptionDetails.unscramble(""))) {
                    // The cast drops the fraction, so a cell value of 3.9 becomes a contract day
                    // of 3.
                    project.setContractDay((int) cell.getNumericCellValue());
                } else if (header.equals(AbstractDeviceColumns.unscramble(""))) {
                    project.setContractHour(cell.getStringCellValue());
                } else if (header.equals(ExceptionDetails.unscramble(""))) {
                    project.setProperties(cell.getStringCellValue());
                } else if (header.equals(AbstractDeviceColumns.unscramble(""))) {
                    // This reverses the exporter's icon column, which writes the file's relative
                    // path.
                    project.setIconFile(this.fileService.getByRelativePath(cell.getStringCellValue()));
                }
            }
        }

        return project;
    }
}
