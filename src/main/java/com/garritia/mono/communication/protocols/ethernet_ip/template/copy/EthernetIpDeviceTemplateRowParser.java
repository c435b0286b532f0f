/*
 * Turns one spreadsheet data row into a new device template. Each value cell is paired with the
 * header cell in the same column, and the header text is compared against the known column names.
 * Columns are found by header, not by position, so their order in the sheet does not matter.
 * Unknown headers are skipped, and any field with no matching column keeps the new object's
 * default.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * parses excel rows into {@link EthernetIpDeviceTemplate}
 */
@Component
public class EthernetIpDeviceTemplateRowParser
        extends AbstractSheetExtractor<EthernetIpDeviceTemplate> {

    /**
     * Maps the Row objects to target object type
     *
     * @param headerRow header row
     * @param valueRow row to map
     * @param file importing zip file
     * @return the mapped template object
     */
    @Override
    protected EthernetIpDeviceTemplate mapRow(Row headerRow, Row valueRow, ZipFile file) {
        EthernetIpDeviceTemplate fillModel = new EthernetIpDeviceTemplate();
        // getLastCellNum is one past the last header cell index, so j covers every header column.
        // An empty header row returns -1 and runs no iterations. Value cells beyond the header
        // width are never read.
        for (int j = 0; j < headerRow.getLastCellNum(); j++) {
            // With RETURN_BLANK_AS_NULL, missing and blank cells both come back null, so an empty
            // header or value leaves that field unset instead of writing an empty value.
            Cell headerCell = headerRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell != null && valueCell != null) {
                // A header cell holding a number makes getStringCellValue throw, which stops
                // mapping this row.
                String cellHeader = headerCell.getStringCellValue();
                // The branches form an else-if chain, so a header is applied by the first
                // comparison it equals and each column sets at most one field.
                if (cellHeader.equals(AbstractSmsSender.decodeString(""))) {
                    fillModel.setId(valueCell.getStringCellValue());
                } else if (cellHeader.equals(MailService.decryptString(""))) {
                    fillModel.setName(valueCell.getStringCellValue());
                } else if (cellHeader.equals(AbstractSmsSender.decodeString(""))) {
                    // The double from the cell is cast to int, which drops the fraction toward
                    // zero: a cell holding 2.9 sets slot 2. A text cell here makes
                    // getNumericCellValue throw.
                    fillModel.setSlot((int) valueCell.getNumericCellValue());
                } else if (cellHeader.equals(MailService.decryptString(""))) {
                    fillModel.setScanTime((int) valueCell.getNumericCellValue());
                } else if (cellHeader.equals(AbstractSmsSender.decodeString(""))) {
                    // The text is converted by ScanType.fromString, so handling of unrecognised
                    // scan type text is left to that method.
                    fillModel.setScanType(ScanType.fromString(valueCell.getStringCellValue()));
                } else if (cellHeader.equals("")) {
                    fillModel.setDsc(valueCell.getStringCellValue());
                }
            }
        }
        return fillModel;
    }

}
