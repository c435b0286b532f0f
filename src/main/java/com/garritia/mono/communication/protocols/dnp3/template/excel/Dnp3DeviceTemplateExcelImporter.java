/*
 * Turns one spreadsheet row into a Dnp3DeviceTemplate. Each column's header cell gives the field
 * name, and the data cell in the same column gives that field's value. Columns are matched by
 * exact header text against a fixed set of names. A matched column is read as a string, number or
 * boolean, depending on the field it sets. Columns whose header matches no name, and columns where
 * either cell is blank, leave the template as constructed.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class Dnp3DeviceTemplateExcelImporter extends AbstractSheetExtractor<Dnp3DeviceTemplate> {

    /**
     * Builds a new template for each row, so values from one row never carry into the next.
     */
    @Override
    protected Dnp3DeviceTemplate parseRow(Row headerRow, Row row, ZipFile zipFile) {
        var dnp3Device = new Dnp3DeviceTemplate();

        // getLastCellNum is one past the last header cell index, so every header column is
        // visited. It is -1 for a header with no cells, and then the loop does not run. Data cells
        // to the right of the last header cell are never read.
        for (var i = 0; i < headerRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL gives null for both missing and blank cells, so an empty cell
            // is skipped rather than writing an empty or zero value.
            var cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            var headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (cell != null && headerCell != null) {
                // The header cell names the field, the data cell holds its value
                var columnName = headerCell.getStringCellValue();
                // The else-if chain is tested top to bottom, and the first name equal to the
                // header wins. A header equal to none of them is ignored.
                if (columnName.equals(ColumnMetadata.decodeString(""))) {
                    // getStringCellValue requires a text cell. POI throws IllegalStateException
                    // for a numeric or boolean cell, and that exception leaves parseRow for this
                    // row.
                    dnp3Device.setId(cell.getStringCellValue());
                } else if (columnName.equals(AbstractVariableExporter.decodeString(""))) {
                    dnp3Device.setName(cell.getStringCellValue());
                } else if (columnName.equals("")) {
                    dnp3Device.setDsc(cell.getStringCellValue());
                } else if (columnName.equals(ColumnMetadata.decodeString(""))) {
                    // The cast truncates toward zero, so a cell holding 2.9 sets 2 and -2.9 sets
                    // -2.
                    dnp3Device.setLocalAddress((int) cell.getNumericCellValue());
                } else if (columnName.equals(AbstractVariableExporter.decodeString(""))) {
                    dnp3Device.setRemoteAddress((int) cell.getNumericCellValue());
                } else if (columnName.equals(ColumnMetadata.decodeString(""))) {
                    dnp3Device.setIntegrityScanTime((int) cell.getNumericCellValue());
                } else if (columnName.equals(AbstractVariableExporter.decodeString(""))) {
                    dnp3Device.setScanType(ScanType.fromString(cell.getStringCellValue()));
                } else if (columnName.equals(ColumnMetadata.decodeString(""))) {
                    dnp3Device.setEventScanTime((int) cell.getNumericCellValue());
                } else if (columnName.equals(AbstractVariableExporter.decodeString(""))) {
                    // getBooleanCellValue requires a boolean cell. A text cell such as TRUE typed
                    // as a string makes POI throw instead of converting.
                    dnp3Device.setUnsolicitedEventsFlag(cell.getBooleanCellValue());
                } else if (columnName.equals(ColumnMetadata.decodeString(""))) {
                    dnp3Device.setDisableUnsolicitedOnStartup(cell.getBooleanCellValue());
                } else if (columnName.equals(AbstractVariableExporter.decodeString(""))) {
                    dnp3Device.setStartupIntegrityFlag(cell.getBooleanCellValue());
                } else if (columnName.equals(ColumnMetadata.decodeString(""))) {
                    dnp3Device.setIntegrityOnEventOverflowIIN(cell.getBooleanCellValue());
                } else if (columnName.equals(AbstractVariableExporter.decodeString(""))) {
                    dnp3Device.setResponseTimeoutInMs((int) cell.getNumericCellValue());
                } else if (columnName.equals(ColumnMetadata.decodeString(""))) {
                    dnp3Device.setSelectTimeoutInMs((int) cell.getNumericCellValue());
                } else if (columnName.equals(AbstractVariableExporter.decodeString(""))) {
                    dnp3Device.setSolConfirmTimeoutInMs((int) cell.getNumericCellValue());
                } else if (columnName.equals(ColumnMetadata.decodeString(""))) {
                    dnp3Device.setUnsolRetryTimeout((int) cell.getNumericCellValue());
                } else if (columnName.equals(AbstractVariableExporter.decodeString(""))) {
                    // The double is narrowed to int and then to short, so 40000 becomes -25536.
                    dnp3Device.setMaxControlsPerRequest((short) cell.getNumericCellValue());
                }
            }
        }

        // Returned even when no column matched, in which case only the constructor's defaults are
        // set.
        return dnp3Device;
    }

}
