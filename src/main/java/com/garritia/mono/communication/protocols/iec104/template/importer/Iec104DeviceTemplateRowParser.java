/*
 * Turns one spreadsheet row into an Iec104DeviceTemplate. It walks the header row column by column
 * and compares each header's text with the known device field names. A matched cell is copied into
 * the template either as text or, for numeric fields, as a truncated int. Unmatched headers and
 * empty cells are passed over, so those fields keep whatever default a new Iec104DeviceTemplate
 * has.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.broadcast.service.BroadcastStrings;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.impexp.importer.ImportExportService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceTemplateRowParser extends AbstractSheetExtractor<Iec104DeviceTemplate> {

    @Override
    protected Iec104DeviceTemplate mapRow(Row headerRow, Row row, ZipFile zipFile) {

        Iec104DeviceTemplate deviceTemplate = new Iec104DeviceTemplate();

        // POI's getLastCellNum is one past the last cell index, and it is -1 when the header row
        // has no cells. In that case the loop never runs and an empty template is returned.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null. A column is
            // skipped when either its header or its value is empty, and the field is left
            // untouched.
            if (headerCell == null || cell == null) {
                continue;
            }

            // Header cells must hold text; POI throws IllegalStateException if a header cell is
            // numeric.
            String header = headerCell.getStringCellValue();
            // This is an if-else chain, so only the first matching comparison runs and each column
            // sets at most one field.
            if (header.equals(ImportExportService.decode(""))) {
                deviceTemplate.setId(cell.getStringCellValue());
            } else if (header.equals(BroadcastStrings.decode(""))) {
                deviceTemplate.setName(cell.getStringCellValue());
            } else if (header.equals("")) {
                deviceTemplate.setDsc(cell.getStringCellValue());
            } else if (header.equals(ImportExportService.decode(""))) {
                // A cell that does not hold a number makes POI throw here. The cast truncates
                // toward zero, so 12.9 becomes 12 and -3.7 becomes -3. Values beyond the int range
                // saturate at Integer.MAX_VALUE or MIN_VALUE.
                deviceTemplate.setCommonAddress((int) cell.getNumericCellValue());
            } else if (header.equals(BroadcastStrings.decode(""))) {
                deviceTemplate.setControlPointOffset((int) cell.getNumericCellValue());
            } else if (header.equals(ImportExportService.decode(""))) {
                deviceTemplate.setScanTime((int) cell.getNumericCellValue());
            } else if (header.equals(BroadcastStrings.decode(""))) {
                // Turning the cell text into a ScanType is left entirely to ScanType.fromString.
                deviceTemplate.setScanType(ScanType.fromString(cell.getStringCellValue()));
            }

        }
        return deviceTemplate;
    }
}
