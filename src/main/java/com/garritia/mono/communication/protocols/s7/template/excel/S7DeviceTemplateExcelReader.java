/*
 * Turns one data row of an Excel sheet into an S7DeviceTemplate by pairing each data cell with the
 * header cell in the same column. The header text picks which template property the cell sets.
 * Columns whose header matches no branch are skipped, so a template can come back with only some
 * properties filled.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.shared.model.Data;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * Reads S7 device templates from Excel sheets.
 */
@Component
public class S7DeviceTemplateExcelReader extends AbstractSheetExtractor<S7DeviceTemplate> {

    @Override
    protected S7DeviceTemplate mapRow(Row headerRow, Row dataRow, ZipFile file) {
        S7DeviceTemplate deviceTemplate = new S7DeviceTemplate();

        // Columns are walked up to the header row's last cell number, and the data row is read at
        // the same index, so its columns must line up with the header row's.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell dataCell = dataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Blank cells come back as null under RETURN_BLANK_AS_NULL, so a blank on either side
            // leaves that property at its default instead of setting it to empty.
            if (headerCell == null || dataCell == null) {
                continue;
            }

            // The header cell names the template field that the data cell fills
            String header = headerCell.getStringCellValue();
            if (header.equals(Data.decode(""))) {
                deviceTemplate.setId(dataCell.getStringCellValue());
            } else if (header.equals(SystemCommandException.decode(""))) {
                deviceTemplate.setName(dataCell.getStringCellValue());
            } else if (header.equals("")) {
                deviceTemplate.setDsc(dataCell.getStringCellValue());
            } else if (header.equals(Data.decode(""))) {
                // Numeric cells are read as doubles and the cast truncates toward zero, so 2.9 in
                // the sheet gives a scan time of 2.
                deviceTemplate.setScanTime((int) dataCell.getNumericCellValue());
            } else if (header.equals(SystemCommandException.decode(""))) {
                // The scan type cell must hold text, because getStringCellValue is used and
                // ScanType.fromString turns that text into the enum.
                deviceTemplate.setScanType(ScanType.fromString(dataCell.getStringCellValue()));
            }
        }

        return deviceTemplate;
    }
}
