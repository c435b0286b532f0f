/*
 * Converts one spreadsheet row into a ModbusFrame, matching each cell to the header cell above it
 * so the columns may appear in any order. Besides the frame's own fields, the row names its
 * project, connection and device as text. After the column scan these names are resolved in a
 * chain: the project name gives a project id, the project id plus the connection name give a
 * connection, and the connection id plus the device name give the device that is set on the frame.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.converters.FrameType;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusDeviceService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusFrameRowReader extends AbstractSheetExtractor<ModbusFrame> {

    @Autowired
    ModbusConnectionService connectionService;

    @Autowired
    ModbusDeviceService deviceService;

    @Autowired
    ProjectService projectService;

    @Override
    protected ModbusFrame mapRow(Row headerRow, Row row, ZipFile zipFile) {
        ModbusFrame frame = new ModbusFrame();

        // These three names are collected during the scan and resolved only afterwards, because
        // each lookup needs the result of the one before it.
        String projectName = null;
        String connectionName = null;
        String deviceName = null;

        // The header row bounds the scan, so data cells to the right of the last header are never
        // read.
        for (int col = 0; col < headerRow.getLastCellNum(); ++col) {
            Cell headerCell = headerRow.getCell(col, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(col, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Skips any column where either cell is blank or missing, which leaves that frame
            // field at its default.
            if (headerCell != null && valueCell != null) {
                String header = headerCell.getStringCellValue();
                // match the header cell against each column title
                if (header.equals(AuthAttemptFilter.decodeText(""))) {
                    frame.setId(valueCell.getStringCellValue());
                } else if (header.equals(AuthAttemptFilter.decodeText(""))) {
                    frame.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    frame.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(SecurityContextRunner.decodeString(""))) {
                    // The type text is parsed into a FrameType through fromString.
                    frame.setType(FrameType.fromString(valueCell.getStringCellValue()));
                } else if (header.equals(AuthAttemptFilter.decodeText(""))) {
                    // Numeric cells come back as doubles and the cast truncates toward zero, so
                    // 40001.7 becomes 40001.
                    frame.setStartAddress((int) valueCell.getNumericCellValue());
                } else if (header.equals(SecurityContextRunner.decodeString(""))) {
                    frame.setQuantity((int) valueCell.getNumericCellValue());
                } else if (header.equals(AuthAttemptFilter.decodeText(""))) {
                    frame.setScanTimeFactor((int) valueCell.getNumericCellValue());
                } else if (header.equals(SecurityContextRunner.decodeString(""))) {
                    frame.setInterFrameDelay((int) valueCell.getNumericCellValue());
                } else if (header.equals(AuthAttemptFilter.decodeText(""))) {
                    frame.setMinutesOffset((int) valueCell.getNumericCellValue());
                } else if (header.equals(SecurityContextRunner.decodeString(""))) {
                    // The readable and writable flags must be Excel boolean cells.
                    frame.setIsReadable(valueCell.getBooleanCellValue());
                } else if (header.equals(AuthAttemptFilter.decodeText(""))) {
                    frame.setIsWritable(valueCell.getBooleanCellValue());
                } else if (header.equals(SecurityContextRunner.decodeString(""))) {
                    projectName = valueCell.getStringCellValue();
                } else if (header.equals(AuthAttemptFilter.decodeText(""))) {
                    connectionName = valueCell.getStringCellValue();
                } else if (header.equals(SecurityContextRunner.decodeString(""))) {
                    deviceName = valueCell.getStringCellValue();
                }
            }
        }

        // Requires that a project exists under the given name, because getId is called directly on
        // the lookup result.
        String projectId = projectService.findByName(projectName).getId();

        // The connection lookup is scoped to the project id and the device lookup to the
        // connection id, so each name is matched only within its parent.
        ModbusConnection connection = connectionService.findByProjectIdAndName(projectId, connectionName);
        ModbusDevice device = deviceService.findByConnectionIdAndName(connection.getId(), deviceName);
        // Only the device link is stored on the frame; the project and the connection serve solely
        // to find it.
        frame.setDevice(device);

        return frame;
    }

}
