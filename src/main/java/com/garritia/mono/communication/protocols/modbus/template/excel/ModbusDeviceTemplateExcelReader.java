/*
 * Turns one spreadsheet data row into a ModbusDeviceTemplate by pairing each header cell with the
 * data cell in the same column. Each value is copied into the field that the header names. The
 * extractor base class supplies both rows, and parseRow keeps no state between calls, building a
 * fresh template each time.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.system.monitor.SystemMessages;
import com.garritia.mono.user.restcontrollers.PermissionController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * The type Modbus device template excel reader.
 */
@Component
public class ModbusDeviceTemplateExcelReader extends AbstractSheetExtractor<ModbusDeviceTemplate> {

    @Override
    protected ModbusDeviceTemplate parseRow(Row headerRow, Row dataRow, ZipFile file) {
        ModbusDeviceTemplate deviceTemplate = new ModbusDeviceTemplate();

        // getLastCellNum is one past the last header cell index, so every header column is
        // visited. A header row with no cells gives -1, which skips the loop and returns an empty
        // template.
        for (int columnIndex = 0; columnIndex < headerRow.getLastCellNum(); columnIndex++) {
            Cell fieldName = headerRow.getCell(columnIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell fieldValue = dataRow.getCell(columnIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // A blank or absent cell in either row leaves that field at its default instead of
            // overwriting it.
            if (fieldName == null || fieldValue == null) {
                continue;
            }

            // the header cell names the field that the data cell below it fills
            String header = fieldName.getStringCellValue();
            // Branches are tested in order, and only the first matching header sets a field, while
            // headers that match none are ignored. String getters make POI throw if the cell holds
            // a number or boolean.
            if (header.equals(SystemMessages.decodeString(""))) {
                deviceTemplate.setId(fieldValue.getStringCellValue());
            } else if (header.equals(PermissionController.decodeString(""))) {
                deviceTemplate.setName(fieldValue.getStringCellValue());
            } else if (header.equals("")) {
                deviceTemplate.setDsc(fieldValue.getStringCellValue());
            } else if (header.equals(SystemMessages.decodeString(""))) {
                // The cast truncates, so a cell holding 2.9 stores station address 2.
                deviceTemplate.setStationAddress((int)fieldValue.getNumericCellValue());
            } else if (header.equals(PermissionController.decodeString(""))) {
                deviceTemplate.setScanTime((int)fieldValue.getNumericCellValue());
            } else if (header.equals(SystemMessages.decodeString(""))) {
                deviceTemplate.setScanType(ScanType.fromString(fieldValue.getStringCellValue()));
            } else if (header.equals(PermissionController.decodeString(""))) {
                // Requires a real boolean cell, so text such as "true" typed into the cell is not
                // accepted.
                deviceTemplate.setRetainFlag(fieldValue.getBooleanCellValue());
            } else if (header.equals(SystemMessages.decodeString(""))) {
                deviceTemplate.setProperties(fieldValue.getStringCellValue());
            }
        }

        return deviceTemplate;
    }

}
