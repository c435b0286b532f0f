/*
 * Turns one spreadsheet data row into an OpcDaDeviceTemplate. It walks the header row column by
 * column and copies each value cell into the field whose header text it matches. Headers are
 * compared with exact, case-sensitive equals against strings, most of them produced by decode
 * calls. A column is skipped when its header cell or value cell is blank, and the ZipFile argument
 * is not used.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.search.restcontrollers.SearchController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceTemplateReader extends AbstractSheetExtractor<OpcDaDeviceTemplate> {

    @Override
    protected OpcDaDeviceTemplate mapRow(Row headerRow, Row row, ZipFile zipFile) {
        // Starts from a fresh template, so each row's result holds only values read from that row.
        OpcDaDeviceTemplate template = new OpcDaDeviceTemplate();

        // In POI, getLastCellNum is one past the last cell index, so the loop reaches every header
        // column. It returns -1 when the header row has no cells, and then no field is set. Value
        // cells beyond the last header column are never read.
        for (int colIndex = 0;
             colIndex < headerRow.getLastCellNum(); colIndex++) {
            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null, so the single
            // null check below covers both cases.
            Cell headerCell = headerRow.getCell(colIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(colIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && valueCell != null) {
                // column headers are matched against the sheet's header row
                String header = headerCell.getStringCellValue();
                if (header.equals(LicenseActivationRequest.decode(""))) {
                    template.setId(valueCell.getStringCellValue());
                } else if (header.equals(SearchController.decode(""))) {
                    template.setName(valueCell.getStringCellValue());
                } else if (header.equals("")) {
                    template.setDsc(valueCell.getStringCellValue());
                } else if (header.equals(LicenseActivationRequest.decode(""))) {
                    template.setComprogId(valueCell.getStringCellValue());
                } else if (header.equals(SearchController.decode(""))) {
                    // The numeric value is cast to int, which drops any fraction: 2.9 becomes 2. A
                    // text cell in this column makes POI throw instead.
                    template.setScanTime((int) valueCell.getNumericCellValue());
                } else if (header.equals(SearchController.decode(""))) {
                    template.setServerStatusCheckTime((int) valueCell.getNumericCellValue());
                } else if (header.equals(LicenseActivationRequest.decode(""))) {
                    // How the cell text maps to a ScanType is left to ScanType.fromString.
                    template.setScanType(ScanType.fromString(valueCell.getStringCellValue()));
                }
            }
        }

        // Fields whose column is absent or blank keep the values a newly constructed
        // OpcDaDeviceTemplate starts with.
        return template;
    }
}
