/*
 * Turns one data row of a frame sheet into a ModbusFrame by matching each header cell against
 * known column names, and then links the frame to its device. The project, connection and device
 * names read from the row are resolved in a chain. The project name gives a project id, the
 * project id and connection name give a connection, and the connection id and device name give a
 * device. A row can therefore only be parsed once its project, connection and device already
 * exist.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.protocols.modbus.converters.FrameType;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusFrameRowParser extends AbstractSheetExtractor<ModbusFrame> {

    @Autowired
    ProjectService projectService;

    @Autowired
    ModbusConnectionService modbusService;

    @Override
    protected ModbusFrame parseRow(Row headerRow, Row dataRow, ZipFile file) {
        ModbusFrame frame = new ModbusFrame();
        // These three names are only collected during the loop and resolved afterwards, so the
        // order of columns in the sheet does not matter.
        String projectName = null;
        String protocolConnectionName = null;
        String deviceName = null;
        // getLastCellNum is one past the last header index; for example, headers in columns 0 to 4
        // give 5, so i runs 0 to 4, and data cells to the right of the last header are ignored.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell column = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell value = dataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // A blank or missing header or value skips the column, leaving that frame field at its
            // default; for the three name columns it leaves the name null.
            if (column == null || value == null) {
                continue;
            }
            // Header cells are read as text, so every header cell must be a string cell.
            String columnName = column.getStringCellValue();
            // Main Modbus Frame specific information
            if (columnName.equals(ColumnMetadata.decode(""))) {
                frame.setId(value.getStringCellValue());
            } else if (columnName.equals(ColumnMetadata.decode(""))) {
                frame.setName(value.getStringCellValue());
            } else if (columnName.equals("")) {
                frame.setDsc(value.getStringCellValue());
            } else if (columnName.equals(SetValueRequest.decode(""))) {
                projectName = (value.getStringCellValue());
            } else if (columnName.equals(ColumnMetadata.decode(""))) {
                protocolConnectionName = (value.getStringCellValue());
            } else if (columnName.equals(SetValueRequest.decode(""))) {
                deviceName = (value.getStringCellValue());
            }

            // Modbus Frame specific information
            else if (columnName.equals(SetValueRequest.decode(""))) {
                // Type text is converted by FrameType.fromString; how unknown text is handled is
                // up to that method.
                frame.setType(FrameType.fromString(value.getStringCellValue()));
            } else if (columnName.equals(ColumnMetadata.decode(""))) {
                // Numeric cells are read as double and cast to int, which truncates toward zero;
                // for example, 12.9 becomes 12.
                frame.setStartAddress((int) value.getNumericCellValue());
            } else if (columnName.equals(SetValueRequest.decode(""))) {
                frame.setQuantity((int) value.getNumericCellValue());
            } else if (columnName.equals(ColumnMetadata.decode(""))) {
                frame.setScanTimeFactor((int) value.getNumericCellValue());
            } else if (columnName.equals(SetValueRequest.decode(""))) {
                frame.setInterFrameDelay((int) value.getNumericCellValue());
            } else if (columnName.equals(ColumnMetadata.decode(""))) {
                frame.setMinutesOffset((int) value.getNumericCellValue());
            } else if (columnName.equals(SetValueRequest.decode(""))) {
                // The readable and writable columns must be boolean cells.
                frame.setIsReadable(value.getBooleanCellValue());
            } else if (columnName.equals(ColumnMetadata.decode(""))) {
                frame.setIsWritable(value.getBooleanCellValue());
            }
        }
        // Each lookup's result is used immediately, so the chain requires that the project, the
        // connection and the device are all found.
        String projectId = projectService.getProjectByName(projectName).getId();
        ModbusConnection modbusConnection = modbusService.getConnectionByProjectAndName(projectId, protocolConnectionName);
        ModbusDevice modbusDevice = modbusService.getDeviceByName(modbusConnection.getId(), deviceName);
        // Both the device object and its id are set, so the frame carries the relation in both
        // forms.
        frame.setDevice(modbusDevice);
        frame.setDeviceId(modbusDevice.getId());
        return frame;
    }
}
