/*
 * Maps one worksheet row to a new ModbusDeviceTemplate. It walks the header row column by column,
 * and each header cell's text picks which setter gets the value cell in the same column. Text,
 * numeric and boolean cells are read with the matching POI getter, and numbers are cast to int.
 * The zip file argument from AbstractSheetExtractor is not used here.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class ModbusDeviceTemplateRowReader extends AbstractSheetExtractor<ModbusDeviceTemplate> {

    /** {@inheritDoc} */
    @Override
    protected ModbusDeviceTemplate mapRow(Row headerRow, Row row, ZipFile zipFile) {
        ModbusDeviceTemplate deviceTemplate = new ModbusDeviceTemplate();

        // getLastCellNum is one past the last header index, or -1 for an empty header row. An
        // empty header therefore gives a template with no fields set.
        for (int column = 0; column < headerRow.getLastCellNum(); column++) {
            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null, so the check
            // below treats the two cases the same way.
            Cell keyCell = headerRow.getCell(column,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(column,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A column with no header or no value leaves that field at its default, so a row may
            // leave any column empty.
            if (keyCell == null || valueCell == null) {
                continue;
            }

            // the header cell names the field that the value cell below it fills
            String key = keyCell.getStringCellValue();
            // Header cells must hold text, or getStringCellValue throws. Keys are compared
            // exactly, the first matching branch wins, and a header that matches no branch is
            // ignored.
            if (key.equals(BaseConnectionExporter.unscramble(""))) {
                deviceTemplate.setId(valueCell.getStringCellValue());
            } else if (key.equals(ClusterNodeInfo.unscramble(""))) {
                deviceTemplate.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                deviceTemplate.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(BaseConnectionExporter.unscramble(""))) {
                // The cast drops any fraction, so a cell holding 17.9 sets 17.
                deviceTemplate.setStationAddress(
                        (int) valueCell.getNumericCellValue());
            } else if (key.equals(ClusterNodeInfo.unscramble(""))) {
                deviceTemplate.setScanTime((int) valueCell.getNumericCellValue());
            } else if (key.equals(BaseConnectionExporter.unscramble(""))) {
                deviceTemplate.setScanType(
                        ScanType.fromString(valueCell.getStringCellValue()));
            } else if (key.equals(ClusterNodeInfo.unscramble(""))) {
                // This needs a real boolean cell, because POI throws IllegalStateException when
                // the cell holds text or a number.
                deviceTemplate.setRetainFlag(valueCell.getBooleanCellValue());
            } else if (key.equals(BaseConnectionExporter.unscramble(""))) {
                deviceTemplate.setProperties(valueCell.getStringCellValue());
            }
        }
        // The template is returned without any field check, so a row with no id column gives a
        // template whose id is unset.
        return deviceTemplate;
    }
}
