/*
 * Builds one FatekDeviceTemplate from a pair of spreadsheet rows. The key row holds field names,
 * and the value row holds the matching values at the same column index. The inherited sheet
 * extractor supplies the rows and receives the finished template. A column is skipped when its key
 * or value cell is missing or blank. A key text that matches no branch is ignored, so that field
 * keeps whatever the new template starts with.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.model.Leaf;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.mail.sending.MailerProvider;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class FatekDeviceTemplateExcelParser extends AbstractSheetExtractor<FatekDeviceTemplate> {

    @Override
    protected FatekDeviceTemplate parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        FatekDeviceTemplate deviceTemplate = new FatekDeviceTemplate();
        // getLastCellNum is one past the last cell index, or -1 for a row with no cells, so an
        // empty key row yields a template with no fields set; cells in the value row beyond the
        // key row's width are never read.
        for (int currentColumn = 0; currentColumn < keyRow.getLastCellNum(); currentColumn++) {
            // RETURN_BLANK_AS_NULL turns both missing and blank cells into null, so the null check
            // below covers both cases.
            Cell firstCell = keyRow.getCell(currentColumn, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell secondCell = valueRow.getCell(currentColumn, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (firstCell != null  && secondCell != null) {
                // the header cell in the key row selects which field the value cell sets
                String fieldKey = firstCell.getStringCellValue();
                // The branches form one else-if chain, so at most one field is set per column, and
                // the first branch whose key text equals the header wins.
                if (fieldKey.equals(Leaf.decodeString(""))) {
                    deviceTemplate.setId(secondCell.getStringCellValue());
                } else if (fieldKey.equals("")) {
                    deviceTemplate.setDsc(secondCell.getStringCellValue());
                } else if (fieldKey.equals(MailerProvider.toStringValue(""))) {
                    deviceTemplate.setName(secondCell.getStringCellValue());
                } else if (fieldKey.equals(MailerProvider.toStringValue(""))) {
                    // Numeric cells are read as double and cast to int, which drops any fraction:
                    // a scan time cell of 250.9 stores 250. A text cell here makes POI throw
                    // rather than parse it.
                    deviceTemplate.setScanTime(
                            (int) secondCell.getNumericCellValue());
                } else if (fieldKey.equals(Leaf.decodeString(""))) {
                    deviceTemplate.setScanType(ScanType.fromValue(secondCell.getStringCellValue()));
                } else if (fieldKey.equals(Leaf.decodeString(""))) {
                    deviceTemplate.setStationAddress(
                            (int) secondCell.getNumericCellValue());
                }
            }
        }
        // A template whose columns all fail to match is still returned, with every field left
        // unset.
        return deviceTemplate;
    }
}
