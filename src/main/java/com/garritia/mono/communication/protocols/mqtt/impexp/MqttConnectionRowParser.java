/*
 * Turns one spreadsheet row into an MqttConnection by walking the header row and the data row side
 * by side, so that the header text at each index decides which field that cell sets. The project
 * column is only remembered during the loop and is resolved through ProjectService afterwards.
 * Columns with an unrecognised header are ignored, and fields with no matching column keep the
 * MqttConnection defaults.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.ReportDataItem;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link AbstractSheetExtractor} for extracting
 * {@link MqttConnection}.
 *
 */
@Component
public class MqttConnectionRowParser extends AbstractSheetExtractor<MqttConnection> {

    @Autowired
    ProjectService projectService;

    @Override
    protected MqttConnection mapRow(Row headerRow, Row row, ZipFile zf) {
        MqttConnection mqttConnection = new MqttConnection();

        // Stays null when there is no project column or its cell is blank, and that null is still
        // passed to getProjectByName below.
        String projectName = null;

        // In POI, getLastCellNum is one past the last cell index, so a header with cells 0 to 4
        // returns 5 and the loop visits 0 through 4. It returns -1 for an empty header row, so the
        // loop does not run. Data cells beyond the header's width are never read.
        for (int index = 0; index < headerRow.getLastCellNum(); index++) {
            // RETURN_BLANK_AS_NULL turns both absent and blank cells into null, so an empty cell
            // leaves the field unset instead of writing an empty value.
            Cell headerCell = headerRow.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell != null && cell != null) {
                // the header cell names the column whose value is in the same position of the row
                String header = headerCell.getStringCellValue();
                // Headers are compared with exact, case-sensitive equals. The first matching
                // branch wins, so at most one setter runs per column.
                if (header.equals(ReportDataItem.decode(""))) {
                    mqttConnection.setId(cell.getStringCellValue());
                } else if (header.equals(ExtractedItem.decode(""))) {
                    projectName = cell.getStringCellValue();
                } else if (header.equals(ReportDataItem.decode(""))) {
                    mqttConnection.setName(cell.getStringCellValue());
                } else if (header.equals("")) {
                    mqttConnection.setDsc(cell.getStringCellValue());
                } else if (header.equals(ExtractedItem.decode(""))) {
                    mqttConnection.setProtocol(ProtocolType.fromValue(cell.getStringCellValue()));
                } else if (header.equals(ReportDataItem.decode(""))) {
                    mqttConnection.setIp(cell.getStringCellValue());
                } else if (header.equals(ExtractedItem.decode(""))) {
                    // Numeric cells are read as double and cast to int, which truncates toward
                    // zero: 1883.9 becomes 1883. In POI, getNumericCellValue throws on a text
                    // cell, and getStringCellValue throws on a numeric cell.
                    mqttConnection.setPort((int) cell.getNumericCellValue());
                } else if (header.equals(ReportDataItem.decode(""))) {
                    mqttConnection.setIdentifier(cell.getStringCellValue());
                } else if (header.equals(ExtractedItem.decode(""))) {
                    mqttConnection.setUsername(cell.getStringCellValue());
                } else if (header.equals(ReportDataItem.decode(""))) {
                    mqttConnection.setPassword(cell.getStringCellValue());
                } else if (header.equals(ExtractedItem.decode(""))) {
                    // Needs a real boolean cell; the word TRUE stored as text makes
                    // getBooleanCellValue throw.
                    mqttConnection.setUseSsl(cell.getBooleanCellValue());
                } else if (header.equals(ReportDataItem.decode(""))) {
                    mqttConnection.setInitialDelayInMs((int) cell.getNumericCellValue());
                } else if (header.equals(ExtractedItem.decode(""))) {
                    mqttConnection.setMaxDelayInMs((int) cell.getNumericCellValue());
                } else if (header.equals(ReportDataItem.decode(""))) {
                    mqttConnection.setKeepAliveInMs((int) cell.getNumericCellValue());
                } else if (header.equals(ExtractedItem.decode(""))) {
                    mqttConnection.setCleanSession(cell.getBooleanCellValue());
                } else if (header.equals(ReportDataItem.decode(""))) {
                    mqttConnection.setPoolSize((int) cell.getNumericCellValue());
                }
            }
        }
        // The lookup runs once, after every column has been read, so the project column may appear
        // anywhere in the header.
        mqttConnection.setProject(projectService.getProjectByName(projectName));

        return mqttConnection;
    }
}
