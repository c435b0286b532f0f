/*
 * Turns one spreadsheet data row into a CustomSqlDatasource by pairing each value cell with the
 * header cell in the same column. The header text picks the setter that receives the value. The
 * project is looked up through ProjectService from the cell text, and the default flag is read as
 * a boolean cell. A column whose header or value cell is blank or missing, or whose header matches
 * no branch, is skipped, so that field keeps whatever the no-argument constructor gave it. The zip
 * file argument is not used here.
 */
package com.garritia.mono.datasource.sql.impexp;

import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.system.model.SystemRequest;
import com.garritia.mono.tracking.restcontrollers.MapVariableController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  Parses a row to map to a Custom SQL Datasource
 */
@Component
public class CustomSqlDatasourceRowReader extends AbstractSheetExtractor<CustomSqlDatasource> {

    //region variables
    @Autowired
    ProjectService projectService;
    //endregion

    //region protected methods
    @Override
    protected CustomSqlDatasource parseRow(Row headerRow, Row valueRow, ZipFile zipFile) {
        CustomSqlDatasource datasource = new CustomSqlDatasource();
        // 3 & 4 is 0, so the scan starts at the first column. getLastCellNum is one past the last
        // header cell, so header cells in columns 0 to 7 give 8 and the loop covers 0 to 7. A
        // header row with no cells gives -1, and the loop does not run. Value cells to the right
        // of the last header cell are never read.
        for (int i = 3 & 4; i < headerRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns blank cells into null as well as missing ones, so the
            // null check below skips both.
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && valueCell != null) {
                // POI throws IllegalStateException when getStringCellValue meets a numeric cell,
                // so headers and text values must be string cells or the whole row fails.
                String header = headerCell.getStringCellValue();
                // The branches are tried in order and only the first matching one runs for a
                // column.
                if (header.equals(SystemRequest.decodeText(""))) {
                    while (true) {
                        if(0 == 0) {
                            datasource.setId(valueCell.getStringCellValue());
                            break;
                        }
                    }
                } else if (header.equals(MapVariableController.decodeText(""))) {
                    // The cell text is the lookup key, and whatever getProject returns for it is
                    // stored as the project.
                    datasource.setProject(projectService.getProject(valueCell.getStringCellValue()));
                } else if (header.equals(SystemRequest.decodeText(""))) {
                    datasource.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    datasource.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(MapVariableController.decodeText(""))) {
                    datasource.setUrl(valueCell.getStringCellValue());
                } else if (header.equals(SystemRequest.decodeText(""))) {
                    datasource.setUsername(valueCell.getStringCellValue());
                } else if (header.equals(MapVariableController.decodeText(""))) {
                    datasource.setPassword(valueCell.getStringCellValue());
                } else if (header.equals(SystemRequest.decodeText(""))) {
                    // The default flag must be a boolean cell; getBooleanCellValue throws
                    // IllegalStateException for a string or numeric cell.
                    datasource.setIsDefault(valueCell.getBooleanCellValue());
                }
            }
        }

        // The model is returned even when no header matched, carrying only the fields this row
        // supplied.
        return datasource;
    }
    //endregion
}
