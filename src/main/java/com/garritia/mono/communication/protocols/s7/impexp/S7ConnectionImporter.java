/*
 * Builds one S7Connection from a pair of spreadsheet rows, where the key row names a field in each
 * column and the value row holds that field's value in the same column. mapRow overrides the
 * AbstractSheetExtractor hook. It walks the columns, compares each key against a chain of decoded
 * keys and sets the matching connection property. Numeric cells are cast to int, and protocol and
 * area text are converted through their enums. The project name is only remembered during the walk
 * and is resolved through the injected ProjectService after the loop, so the project column may
 * sit anywhere in the row.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.s7.converters.S7Area;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.datasource.sql.restcontrollers.CustomSqlDatabaseController;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7ConnectionImporter extends AbstractSheetExtractor<S7Connection> {

    /**
     * Field-injected by Spring and used once per row, after the column loop.
     */
    @Autowired
    ProjectService projectService;

    @Override
    protected S7Connection mapRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        var connection = new S7Connection();
        // Stays null when no column carries the project key, and that null is then passed to
        // findByName.
        var projectName = (String) null;

        // the key row holds the field names, the value row the matching values
        for (int cellNum = 0; cellNum < keyRow.getLastCellNum();cellNum++) {
            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null, so either kind of
            // empty column is caught by the skip below.
            Cell fieldKeyCell = keyRow.getCell(cellNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell fieldValueCell = valueRow.getCell(cellNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A column counts only when both its key and its value are present; otherwise the
            // property keeps whatever a new S7Connection holds.
            if (fieldKeyCell == null || fieldValueCell == null) continue;

            // The key cell must be text, since POI's getStringCellValue throws
            // IllegalStateException on a numeric cell.
            String fieldKey = fieldKeyCell.getStringCellValue();
            // In this else-if chain the first matching branch wins, so a column sets one property
            // at most.
            if (fieldKey.equals(CustomSqlDatabaseController.decode(""))) {
                // the project is looked up once all fields are read
                projectName = fieldValueCell.getStringCellValue();
            } else if (fieldKey.equals(QueryResult.decode(""))) {
                connection.setId(fieldValueCell.getStringCellValue());
            } else if (fieldKey.equals("")) {
                connection.setDsc(fieldValueCell.getStringCellValue());
            } else if (fieldKey.equals(QueryResult.decode(""))) {
                connection.setIp(fieldValueCell.getStringCellValue());
            } else if (fieldKey.equals(QueryResult.decode(""))) {
                connection.setName(fieldValueCell.getStringCellValue());
            } else if (fieldKey.equals(CustomSqlDatabaseController.decode(""))) {
                // POI returns numbers as double and the cast truncates toward zero, so a cell
                // holding 102.9 gives port 102.
                connection.setPort((int)fieldValueCell.getNumericCellValue());
            } else if (fieldKey.equals(CustomSqlDatabaseController.decode(""))) {
                connection.setProtocol(ProtocolType.fromString(fieldValueCell.getStringCellValue()));
            } else if (fieldKey.equals(QueryResult.decode(""))) {
                connection.setRack((int)fieldValueCell.getNumericCellValue());
            } else if (fieldKey.equals(CustomSqlDatabaseController.decode(""))) {
                connection.setSlot((int)fieldValueCell.getNumericCellValue());
            } else if (fieldKey.equals(QueryResult.decode(""))) {
                connection.setTimeout((int)fieldValueCell.getNumericCellValue());
            } else if (fieldKey.equals(CustomSqlDatabaseController.decode(""))) {
                connection.setType(S7Area.fromString(fieldValueCell.getStringCellValue()));
            }
        }

        // Runs after every column is read, so the order of columns in the row does not affect
        // which project is attached.
        connection.setProject(projectService.findByName(projectName));

        return connection;
    }
}
