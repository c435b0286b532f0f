/*
 * Turns one spreadsheet row into a LocalDeviceTemplate by walking the header row cell by cell and
 * copying each matching value cell into the template. AbstractSheetExtractor supplies the header
 * and data rows, and the zip file argument is not read here. Columns are found by their header
 * text, not their position, so the order of columns in the sheet does not matter. Headers that
 * match no case are skipped.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.search.services.SearchService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class LocalDeviceTemplateExcelReader extends
        AbstractSheetExtractor<LocalDeviceTemplate> {

    @Override
    protected LocalDeviceTemplate parseRow(Row headerRow, Row row, ZipFile file) {
        LocalDeviceTemplate deviceTemplate = new LocalDeviceTemplate();

        int cellInd = 0;
        Row header = headerRow;
        // getLastCellNum is one past the last cell index, so every header column is visited. For a
        // row with no cells it returns -1, so the loop does not run and an empty template is
        // returned. Value cells to the right of the last header are never read.
        while (cellInd < header.getLastCellNum()) {
            Cell headerCell = header.getCell(cellInd,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(cellInd,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Under RETURN_BLANK_AS_NULL, blank or missing cells come back as null. A blank header
            // or value therefore leaves that field unset instead of writing an empty value into
            // it.
            if (headerCell != null && valueCell != null) {
                String headerCellValueStr = headerCell
                        .getStringCellValue();
                // columns are matched by the hash of the header text, then by the text itself
                switch (headerCellValueStr.hashCode()) {
                    case 2363 :
                        if (headerCellValueStr.equals(VariableController.decode(""))) {
                            deviceTemplate.setId(valueCell.getStringCellValue());
                        }
                        break;
                    case 2420395 :
                        if (headerCellValueStr.equals(SearchService.decode(""))) {
                            deviceTemplate.setName(valueCell.getStringCellValue());
                        }
                        break;
                    case 69012 :
                        if (headerCellValueStr.equals("")) {
                            deviceTemplate.setDsc(valueCell.getStringCellValue());
                        }
                        break;
                    case 119576208 :
                        if (headerCellValueStr.equals(VariableController.decode(""))) {
                            // The int cast truncates toward zero, so 2.9 becomes 2. A text cell in
                            // this column makes POI throw instead of returning a number.
                            deviceTemplate.setScanTime((int) valueCell.getNumericCellValue());
                        }
                        break;
                    case 119591677 :
                        if (headerCellValueStr.equals(SearchService.decode(""))) {
                            // The scan type arrives as text and is mapped to the enum through
                            // ScanType.fromValue.
                            deviceTemplate.setScanType(ScanType.fromValue(valueCell.getStringCellValue()));
                        }
                        break;
                    default :
                        break;
                }
            }
            cellInd++;
        }
        // Any field whose column is absent keeps the value it had on the newly constructed
        // template.
        return deviceTemplate;
    }
}
