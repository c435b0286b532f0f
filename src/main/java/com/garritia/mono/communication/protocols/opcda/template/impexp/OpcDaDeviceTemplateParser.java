/*
 * Turns one value row of the device template sheet into an OpcDaDeviceTemplate by pairing each
 * header cell with the value cell in the same column and calling the setter chosen by the header
 * title. The AbstractSheetExtractor base supplies the header row and each value row, and the
 * populated template is returned to it. Fields whose column is absent or blank keep their
 * defaults.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.log.model.LogEntryList;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceTemplateParser extends AbstractSheetExtractor<OpcDaDeviceTemplate> {

    @Override
    protected OpcDaDeviceTemplate parseRow(Row headerRow, Row valueRow, ZipFile zipFile) {
        OpcDaDeviceTemplate template = new OpcDaDeviceTemplate();
        // getLastCellNum is one past the last cell index, or -1 for a row without cells, in which
        // case the loop is skipped and an empty template is returned.
        for (int j = 0; j < headerRow.getLastCellNum(); j++) {
            // RETURN_BLANK_AS_NULL turns blank or absent cells into null, so a column lacking
            // either its title or its value is skipped.
            Cell cell = headerRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (cell != null && valueCell != null) {
                // the header cell names the field, the value cell in the same column holds its value
                String columnTitle = cell.getStringCellValue();
                // Titles are compared in order and only the first matching branch runs for a
                // column; a title matching none of them is ignored.
                if (columnTitle.equals(LogEntryList.decodeString(""))) {
                    // getStringCellValue needs a text cell; POI throws IllegalStateException on a
                    // numeric cell instead of converting it.
                    template.setId(valueCell.getStringCellValue());
                } else if (columnTitle.equals(LoggedVariableValueDto.unscrambleText(""))) {
                    template.setName(valueCell.getStringCellValue());
                } else if (columnTitle.equals("")) {
                    template.setDsc(valueCell.getStringCellValue());
                } else if (columnTitle.equals(LogEntryList.decodeString(""))) {
                    template.setComprogId(valueCell.getStringCellValue());
                } else if (columnTitle.equals(LoggedVariableValueDto.unscrambleText(""))) {
                    // The numeric value is a double cast to int, so fractions are truncated toward
                    // zero, e.g. 2.9 becomes 2.
                    template.setServerStatusCheckTime((int) valueCell.getNumericCellValue());
                } else if (columnTitle.equals(LoggedVariableValueDto.unscrambleText(""))) {
                    template.setScanTime((int) valueCell.getNumericCellValue());
                } else if (columnTitle.equals(LogEntryList.decodeString(""))) {
                    // The cell text is mapped by ScanType.fromName, which decides what an unknown
                    // name yields.
                    template.setScanType(ScanType.fromName(valueCell.getStringCellValue()));
                }
            }
        }
        return template;
    }
}
