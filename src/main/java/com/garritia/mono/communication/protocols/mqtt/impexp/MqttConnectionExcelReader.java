/*
 * Builds one MqttConnection from one spreadsheet data row by pairing each data cell with the
 * header cell in the same column and choosing a setter by the header text. The inherited sheet
 * extractor supplies the header and data rows and calls parseRow for each row. Most columns go
 * straight into the model, but the project identifier is held in a local variable. It is resolved
 * through ProjectService only after every column has been read, so the project column may sit
 * anywhere in the sheet.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean that turns connection-sheet rows into connection models; it only reads cells and
 * looks up the project, and never saves anything.
 */
@Component
public class MqttConnectionExcelReader extends AbstractSheetExtractor<MqttConnection> {

    /**
     * Used once per row, after the column loop, to turn the collected project identifier into the
     * project the connection belongs to.
     */
    @Autowired
    ProjectService projectService;

    @Override
    protected MqttConnection parseRow(Row headerRow, Row dataRow, ZipFile zipFile) {
        MqttConnection connection = new MqttConnection();
        // Stays null unless a project column with a non-blank value is present in this row.
        String projectId = null;

        // getLastCellNum is one past the last header cell index, or -1 for a header row with no
        // cells, which gives no iterations; data cells to the right of the last header cell are
        // never read.
        for (int i = 0; i < headerRow.getLastCellNum(); ++i) {
            // RETURN_BLANK_AS_NULL turns missing and blank cells into null, so a column with no
            // header or no value is skipped and the connection keeps its constructor default for
            // that field.
            Cell cellName = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cellValue = dataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (cellName == null || cellValue == null)
                continue;

            String columnName = cellName.getStringCellValue();
            // The else-if chain stops at the first header that matches, so if two branches compare
            // against the same text only the earlier setter runs. Text columns use
            // getStringCellValue, which POI rejects with an IllegalStateException when the cell
            // holds a number.
            if (columnName.equals(VariableValueService.decode(""))) {
                connection.setId(cellValue.getStringCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                projectId = cellValue.getStringCellValue();
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setName(cellValue.getStringCellValue());
            } else if (columnName.equals("")) {
                connection.setDsc(cellValue.getStringCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setProtocol(ProtocolType.fromValue(cellValue.getStringCellValue()));
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setIp(cellValue.getStringCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                // Numeric cells come back as double and the cast truncates toward zero: 1883.0
                // becomes 1883 and 1.9 becomes 1.
                connection.setPort((int) cellValue.getNumericCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setIdentifier(cellValue.getStringCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setUsername(cellValue.getStringCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setPassword(cellValue.getStringCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                // Flag columns must hold real spreadsheet booleans; getBooleanCellValue throws on
                // a text cell such as "true".
                connection.setUseSsl(cellValue.getBooleanCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setInitialDelayInMs((int) cellValue.getNumericCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setMaxDelayInMs((int) cellValue.getNumericCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setKeepAliveInMs((int) cellValue.getNumericCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setCleanSession(cellValue.getBooleanCellValue());
            } else if (columnName.equals(VariableValueService.decode(""))) {
                connection.setPoolSize((int) cellValue.getNumericCellValue());
            }
        }

        // The lookup runs after the loop so the project column can be in any position; without a
        // project column, projectId is still null here.
        connection.setProject(projectService.getProject(projectId));

        return connection;
    }
}
