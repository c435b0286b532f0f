/*
 * Turns one spreadsheet row into an OpcUaDevice, reading cells by header name and then linking the
 * device to its project's connection. Project and connection values are collected during the loop
 * and resolved only afterwards, because the connection lookup needs the project id.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.AppVersion;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.Objects;
import java.util.zip.ZipFile;

import lombok.val;

import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class DeviceRowMapper extends AbstractSheetExtractor<OpcUaDevice> {
    private final OpcUaConnectionService connectionService;
    private final ProjectService projectService;

    @Override
    protected OpcUaDevice mapRow(Row headerRow, Row row, ZipFile zipFile) {
        val mobusDevice = new OpcUaDevice();
        String projectId = null;
        // Identifies the connection within the project; it is not copied to the device directly
        // but passed to findOrCreate.
        String connectionId = null;

        // Same column walk as the connection mapper: blank or missing header or value cells are
        // skipped and only the first matching branch runs.
        for (int cellIndex = 0; cellIndex < headerRow
                .getLastCellNum(); cellIndex++) {
            val keyCell = headerRow.getCell(cellIndex,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            val valueCell = row.getCell(cellIndex,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (Objects.isNull(keyCell) || Objects.isNull(valueCell))
                continue;

            // the header cell names the column the value cell belongs to
            String key = keyCell.getStringCellValue();
            if (key.equals(CheckedAlarm.decodeString(""))) {
                mobusDevice.setId(valueCell.getStringCellValue());
            } else if (key.equals(AppVersion.decodeString(""))) {
                projectId = valueCell.getStringCellValue();
            } else if (key.equals(CheckedAlarm.decodeString(""))) {
                connectionId = valueCell.getStringCellValue();
            } else if (key.equals(AppVersion.decodeString(""))) {
                mobusDevice.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                mobusDevice.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(CheckedAlarm.decodeString(""))) {
                mobusDevice
                        .setBasePath(valueCell.getStringCellValue());
            } else if (key.equals(AppVersion.decodeString(""))) {
                // The cast truncates fractional scan times, so 250.6 becomes 250.
                mobusDevice
                        .setScanTime((int) valueCell.getNumericCellValue());
            } else if (key.equals(CheckedAlarm.decodeString(""))) {
                mobusDevice.setScanType(ScanType.fromString(valueCell.getStringCellValue()));
            }
        }
        // Overwrites the project name with the found project's id; findByName must return a
        // project here, since its result is dereferenced directly.
        projectId = projectService.findByName(projectId).getId();
        // findOrCreate receives the project id, not the name, which is why the previous line runs
        // first.
        val connection = connectionService.findOrCreate(projectId, connectionId);
        mobusDevice.setConnection(connection);
        // The id comes from the returned connection rather than the cell, keeping connectionId
        // consistent with the linked connection object.
        mobusDevice.setConnectionId(connection.getId());
        return mobusDevice;
    }

    public DeviceRowMapper(ProjectService projectService,
            OpcUaConnectionService connectionService) {
        this.projectService = projectService;
        this.connectionService = connectionService;
    }
}
