/*
 * Turns one spreadsheet row into an S7Connection by pairing each header cell with the value cell
 * at the same index. It then looks up the owning project by name. The header row decides which
 * setter each value reaches, so the columns may come in any order, and unknown headers are
 * ignored.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.MonoApplication;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.s7.converters.S7Area;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.job.restcontrollers.JobController;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7ConnectionRowImporter extends AbstractSheetExtractor<S7Connection> {

    @Autowired
    ProjectService projectService;

    // columnRow holds the column names, valueRow the values of one connection
    @Override
    protected S7Connection parseRow(Row columnRow, Row valueRow, ZipFile zipFile) {
        // Fields whose column is absent, or whose cell is blank, keep the defaults of a new
        // S7Connection.
        S7Connection connection = new S7Connection();
        String projectName = null;

        // getLastCellNum is one past the last header index and is -1 for an empty header row, so
        // no header means no iterations. Value cells past the end of valueRow come back null and
        // are skipped.
        for (int i = 0; i < columnRow.getLastCellNum(); i++) {
            Cell columnCell = columnRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // RETURN_BLANK_AS_NULL makes blank cells null, so an empty header or an empty value
            // leaves that field untouched.
            if (columnCell != null && valueCell != null) {
                String columnName = columnCell.getStringCellValue();
                // The chain stops at the first header that matches, so a name matched by an
                // earlier branch never reaches a later one.
                if (columnName.equals(MonoApplication.decodeStartupText(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if (columnName.equals(JobController.decodeText(""))) {
                    connection.setId(valueCell.getStringCellValue());
                } else if (columnName.equals(JobController.decodeText(""))) {
                    connection.setName(valueCell.getStringCellValue());
                } else if (columnName.equals("")) {
                    connection.setDsc(valueCell.getStringCellValue());
                } else if (columnName.equals(MonoApplication.decodeStartupText(""))) {
                    connection.setProtocol(
                        ProtocolType.fromString(valueCell.getStringCellValue()));
                } else if (columnName.equals(JobController.decodeText(""))) {
                    connection.setIp(valueCell.getStringCellValue());
                } else if (columnName.equals(MonoApplication.decodeStartupText(""))) {
                    // Numeric columns are read as doubles and cast to int, which drops any
                    // fraction. For example, 3.7 in the cell becomes 3. Reading a string from a
                    // numeric cell, or the reverse, makes POI throw IllegalStateException.
                    connection.setPort((int) valueCell.getNumericCellValue());
                } else if (columnName.equals(JobController.decodeText(""))) {
                    connection.setRack((int) valueCell.getNumericCellValue());
                } else if (columnName.equals(MonoApplication.decodeStartupText(""))) {
                    connection.setSlot((int) valueCell.getNumericCellValue());
                } else if (columnName.equals(JobController.decodeText(""))) {
                    connection.setTimeout((int) valueCell.getNumericCellValue());
                } else if (columnName.equals(MonoApplication.decodeStartupText(""))) {
                    connection.setType(
                        S7Area.fromString(valueCell.getStringCellValue()));
                }
            }
        }
        // The project is resolved after the loop, so the project column may sit anywhere in the
        // row. If the row has no project column, projectName is still null when it is passed here.
        connection.setProject(projectService.findByName(projectName));
        return connection;
    }
}
