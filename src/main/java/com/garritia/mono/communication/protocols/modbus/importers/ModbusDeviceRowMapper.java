/*
 * Builds one ModbusDevice from a spreadsheet row by matching each header cell with the cell in the
 * same column, then links the device to its connection. The row names the connection and project
 * only by name; after all columns are read, the project is looked up by name, and its id together
 * with the connection name selects the stored connection. The device then gets both the connection
 * object and its id.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * mapper to ModbusDevice from a row
 *
 */
@Component
public class ModbusDeviceRowMapper extends AbstractSheetExtractor<ModbusDevice> {

    @Autowired
    ProjectService projectService;

    @Autowired
    ModbusConnectionService connectionService;

    @Override
    protected ModbusDevice parseRow(Row header, Row row, ZipFile file) {
        ModbusDevice device = new ModbusDevice();
        ModbusConnection connection;
        String projectName = null;
        // Connection and project names are gathered during the loop and stay null if their columns
        // are absent or blank.
        String connectionName = null;

        for (int i = 0; i < header.getLastCellNum(); i++) {
            // Blank or missing cells come back null and are skipped, leaving that property as the
            // new device had it.
            Cell headerCell = header.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell itemCell = row.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || itemCell == null) {
                continue;
            }

            // Compared against decoded labels in order; the first equal branch is taken and
            // unknown headers are ignored.
            String headerString = headerCell.getStringCellValue();

            if (headerString.equals(FiredAlarmDto.decodeString(""))) {
                device.setId(itemCell.getStringCellValue());
            } else if (headerString.equals(FiredAlarmDto.decodeString(""))) {
                connectionName = itemCell.getStringCellValue();
            } else if (headerString.equals(CheckedAlarm.decodeText(""))) {
                device.setName(itemCell.getStringCellValue());
            } else if (headerString.equals("")) {
                device.setDsc(itemCell.getStringCellValue());
            } else if (headerString.equals(FiredAlarmDto.decodeString(""))) {
                // The int cast truncates, so a cell holding 3.7 sets station address 3; scan time
                // below is cut the same way.
                device.setStationAddress((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(CheckedAlarm.decodeText(""))) {
                device.setScanTime((int) itemCell.getNumericCellValue());
            } else if (headerString.equals(FiredAlarmDto.decodeString(""))) {
                // Scan type is read as text and mapped to the enum through ScanType.fromValue.
                device.setScanType(ScanType.fromValue(itemCell.getStringCellValue()));
            } else if (headerString.equals(CheckedAlarm.decodeText(""))) {
                // Needs a boolean cell; POI throws if getBooleanCellValue is called on a text
                // cell.
                device.setRetainFlag(itemCell.getBooleanCellValue());
            } else if (headerString.equals(CheckedAlarm.decodeText(""))) {
                projectName = itemCell.getStringCellValue();
            }
        }
        // Connections are looked up within a project, so the project is resolved first and its id,
        // not its name, scopes the search.
        String projectId = projectService.getProjectByName(projectName).getId();
        connection = connectionService.getConnectionByProjectAndName(projectId, connectionName);
        device.setConnection(connection);
        // Both the object and its id are set, so the device carries the link in either form.
        device.setConnectionId(connection.getId());
        return device;
    }
}
