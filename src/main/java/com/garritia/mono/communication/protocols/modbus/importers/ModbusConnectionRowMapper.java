/*
 * Builds one ModbusConnection from a spreadsheet row by pairing each cell with the header cell in
 * the same column and copying its value into the property that header selects. The header row
 * drives the loop, so column order in the sheet does not matter, and a column whose header or
 * value cell is blank is skipped. The project is carried as a name and resolved through the
 * project service only after every column has been read.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.impexp.services.MetaDataService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.log.model.LogEntryList;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * mapper to ModbusConnection from a row
 *
 */
@Component
public class ModbusConnectionRowMapper extends AbstractSheetExtractor<ModbusConnection> {

    /**
     * Used once per row, after the loop, to turn the project name from the sheet into a project
     * object.
     */
    @Autowired
    ProjectService projectService;


    @Override
    protected ModbusConnection parseRow(Row header, Row row, ZipFile file) {
        ModbusConnection connection = new ModbusConnection();
        // Holds the project name until the loop ends; it stays null when no cell matches the
        // project header or that cell is blank.
        String projectName = null;

        // getLastCellNum is one past the last header cell index, so i covers every header column
        // even when the data row is shorter.
        for (int i = 0; i < header.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns blank and missing cells into null, so an empty value
            // leaves the matching property untouched instead of writing an empty string or zero.
            Cell headerCell = header.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell itemCell = row.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || itemCell == null) {
                continue;
            }

            // Header cells are read as strings and compared in turn against decoded labels; the
            // first equal branch wins and a header that matches none is ignored.
            String headerString = headerCell.getStringCellValue();
            if (headerString.equals(MetaDataService.decodeString(""))) {
                connection.setId(itemCell.getStringCellValue());
            } else if (headerString.equals(MetaDataService.decodeString(""))) {
                connection.setName(itemCell.getStringCellValue());
            } else if (headerString.equals("")) {
                connection.setDsc(itemCell.getStringCellValue());
            } else if (headerString.equals(LogEntryList.decodeString(""))) {
                connection.setProtocol(ProtocolType.fromValue(itemCell.getStringCellValue()));
            } else if (headerString.equals(MetaDataService.decodeString(""))) {
                connection.setIp(itemCell.getStringCellValue());
            } else if (headerString.equals(LogEntryList.decodeString(""))) {
                // The int cast truncates numeric cells, so a value of 502.9 becomes 502; pool
                // size, the timeouts and retries below are cut the same way.
                connection.setPort((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(MetaDataService.decodeString(""))) {
                connection.setPoolSize((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(LogEntryList.decodeString(""))) {
                connection.setTimeoutInMs((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(MetaDataService.decodeString(""))) {
                connection.setConnectTimeoutInMs((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(LogEntryList.decodeString(""))) {
                connection.setMaxIdleTimeoutInMs((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(MetaDataService.decodeString(""))) {
                connection.setRetries((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(LogEntryList.decodeString(""))) {
                // Flag columns must hold real boolean cells; POI throws if getBooleanCellValue is
                // called on a text cell.
                connection.setCheckCrc(itemCell.getBooleanCellValue());
            } else if (headerString.equals(MetaDataService.decodeString(""))) {
                connection.setReconnectOnError(itemCell.getBooleanCellValue());
            } else if (headerString.equals(LogEntryList.decodeString(""))) {
                projectName = itemCell.getStringCellValue();
            }
        }

        // Resolved once after all columns, so the project column may sit anywhere in the header
        // row.
        connection.setProject(projectService.getProjectByName(projectName));
        return connection;

    }
}
