/*
 * Builds a CustomInfluxDBDatasource from one spreadsheet row by matching each header cell's text
 * against known column names and copying the value cell in the same column into the matching
 * property. The header row decides which column indexes are read, so value cells past the header's
 * last cell are ignored. The project column is resolved to a project entity through ProjectService
 * and the default flag is read as a boolean cell. Every other property is read as a string cell
 * value. parseRow is the per-row hook supplied to AbstractSheetExtractor.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBDatasourceExcelReader extends AbstractSheetExtractor<CustomInfluxDBDatasource> {
    @Autowired
    ProjectService projectService;

    @Override
    protected CustomInfluxDBDatasource parseRow(Row header, Row row, ZipFile zipFile) {
        CustomInfluxDBDatasource datasource = new CustomInfluxDBDatasource();
        // In POI getLastCellNum is one past the last cell index. For header cells 0..4 it returns
        // 5 and i runs 0..4; for a row with no cells it returns -1 and the loop does not run.
        for (int i = 0; i < header.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null, so a column with
            // no header text or no value is skipped and that property keeps what the new instance
            // holds.
            Cell columnCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (columnCell != null && valueCell != null) {
                // POI throws IllegalStateException when a numeric or boolean header cell is read
                // as a string, so header cells must be text.
                String columnName = columnCell.getStringCellValue();
                // Branches are tested in order and only the first matching one is applied for a
                // column.
                if (columnName.equals(FiredAlarmController.decodeFiredAlarmText(""))) {
                    datasource.setId(valueCell.getStringCellValue());
                } else if (columnName.equals(ExtractResult.decodeString(""))) {
                    // The cell holds a project id, and the entity returned by findProjectById is
                    // stored rather than the id text.
                    datasource.setProject(projectService.findProjectById(valueCell.getStringCellValue()));
                } else if (columnName.equals(FiredAlarmController.decodeFiredAlarmText(""))) {
                    datasource.setName(valueCell.getStringCellValue());
                } else if (columnName.equals("")) {
                    datasource.setDsc(valueCell.getStringCellValue());
                } else if (columnName.equals(ExtractResult.decodeString(""))) {
                    datasource.setUrl(valueCell.getStringCellValue());
                } else if (columnName.equals(FiredAlarmController.decodeFiredAlarmText(""))) {
                    datasource.setUsername(valueCell.getStringCellValue());
                } else if (columnName.equals(ExtractResult.decodeString(""))) {
                    datasource.setPassword(valueCell.getStringCellValue());
                } else if (columnName.equals(FiredAlarmController.decodeFiredAlarmText(""))) {
                    datasource.setDatabase(valueCell.getStringCellValue());
                } else if (columnName.equals(ExtractResult.decodeString(""))) {
                    // getBooleanCellValue needs a boolean cell; a text cell holding "true" makes
                    // POI throw instead of converting.
                    datasource.setIsDefault(valueCell.getBooleanCellValue());
                }
            }
        }
        // Returned even when no column matched, in which case it carries only the defaults of a
        // new instance.
        return datasource;
    }
}
