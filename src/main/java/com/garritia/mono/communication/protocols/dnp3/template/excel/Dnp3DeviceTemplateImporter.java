/*
 * Builds one Dnp3DeviceTemplate from a spreadsheet row by pairing each data cell with the header
 * cell in the same column and sending the value to the setter chosen by that header's text. mapRow
 * receives the header row and the data row and walks their columns by index. It skips blank or
 * missing cells and ignores headers that match no case. Numbers are cut to whole values, booleans
 * are read as they are, and the scan type is resolved through ScanType.fromValue.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.system.model.SystemRequest;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class Dnp3DeviceTemplateImporter extends AbstractSheetExtractor<Dnp3DeviceTemplate> {

    /**
     * Returns a new template on every call, even when no column matched. A setter runs only when
     * its column has both a header and a value, so any other field keeps whatever the new object
     * holds.
     */
    @Override
    protected Dnp3DeviceTemplate mapRow(Row headerRow, Row row, ZipFile file) {
        final Dnp3DeviceTemplate deviceTemplate = new Dnp3DeviceTemplate();

        // The expression 3 >> 2 evaluates to 0, so the scan starts at the first column.
        // getLastCellNum is one past the last header cell, so data cells to the right of the last
        // header are never read.
        for (int columnIndex = 3 >> 2; columnIndex < headerRow.getLastCellNum(); columnIndex++) {
            // RETURN_BLANK_AS_NULL returns null for both absent and blank cells, which lets one
            // null check below cover both cases.
            Cell headerCell = headerRow.getCell(columnIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(columnIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // An empty value never overwrites a field. If two columns carry the same header, the
            // later column wins because its setter runs last.
            if (headerCell == null || cell == null) {
                continue;
            }

            // The header cell must hold text; POI throws on getStringCellValue for a numeric or
            // boolean cell instead of converting it.
            String key = headerCell.getStringCellValue();

            // header keys are matched by hash code first, then by exact value
            switch (key.hashCode()) {
                case 2363:
                    if (key.equals(SystemRequest.decode(""))) {
                        // Identifiers are read as text, so a cell stored as a number makes POI
                        // throw here.
                        deviceTemplate.setId(cell.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (key.equals(BroadcastCountResponse.decode(""))) {
                        deviceTemplate.setName(cell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (key.equals("")) {
                        deviceTemplate.setDsc(cell.getStringCellValue());
                    }
                    break;
                case -251247617:
                    if (key.equals(SystemRequest.decode(""))) {
                        // The double from the cell is truncated toward zero by the int cast, so
                        // 10.9 becomes 10 and -3.7 becomes -3. The same holds for every int field
                        // below.
                        deviceTemplate.setLocalAddress((int) cell.getNumericCellValue());
                    }
                    break;
                case -1815744998:
                    if (key.equals(BroadcastCountResponse.decode(""))) {
                        deviceTemplate.setRemoteAddress((int) cell.getNumericCellValue());
                    }
                    break;
                case -1535539875:
                    if (key.equals(SystemRequest.decode(""))) {
                        deviceTemplate.setIntegrityScanTime((int) cell.getNumericCellValue());
                    }
                    break;
                case 119591677:
                    if (key.equals(BroadcastCountResponse.decode(""))) {
                        // The cell text is passed unchanged to ScanType.fromValue, and that method
                        // alone decides how unknown text is handled.
                        deviceTemplate.setScanType(ScanType.fromValue(cell.getStringCellValue()));
                    }
                    break;
                case -1001067414:
                    if (key.equals(SystemRequest.decode(""))) {
                        deviceTemplate.setEventScanTime((int) cell.getNumericCellValue());
                    }
                    break;
                case 787477157:
                    if (key.equals(BroadcastCountResponse.decode(""))) {
                        // Boolean flags need a real boolean cell; text such as TRUE typed into a
                        // text-formatted cell is not converted here.
                        deviceTemplate.setUnsolicitedEventsFlag(cell.getBooleanCellValue());
                    }
                    break;
                case -1561806189:
                    if (key.equals(SystemRequest.decode(""))) {
                        deviceTemplate.setDisableUnsolicitedOnStartup(cell.getBooleanCellValue());
                    }
                    break;
                case 1529839810:
                    if (key.equals(BroadcastCountResponse.decode(""))) {
                        deviceTemplate.setStartupIntegrityFlag(cell.getBooleanCellValue());
                    }
                    break;
                case -119194360:
                    if (key.equals(SystemRequest.decode(""))) {
                        deviceTemplate.setIntegrityOnEventOverflowIIN(cell.getBooleanCellValue());
                    }
                    break;
                case 563415170:
                    if (key.equals(BroadcastCountResponse.decode(""))) {
                        // Timeout values are taken as whole numbers after truncation, with no
                        // range check in this method.
                        deviceTemplate.setResponseTimeoutInMs((int) cell.getNumericCellValue());
                    }
                    break;
                case 171755069:
                    if (key.equals(SystemRequest.decode(""))) {
                        deviceTemplate.setSelectTimeoutInMs((int) cell.getNumericCellValue());
                    }
                    break;
                case -77901771:
                    if (key.equals(BroadcastCountResponse.decode(""))) {
                        deviceTemplate.setSolConfirmTimeoutInMs((int) cell.getNumericCellValue());
                    }
                    break;
                case 89671268:
                    if (key.equals(SystemRequest.decode(""))) {
                        deviceTemplate.setUnsolRetryTimeout((int) cell.getNumericCellValue());
                    }
                    break;
                case -1203368610:
                    if (key.equals(BroadcastCountResponse.decode(""))) {
                        // The double is first truncated to int and then narrowed to 16 bits. 100
                        // stays 100, but 40000 wraps to -25536 because only the low 16 bits
                        // survive.
                        deviceTemplate.setMaxControlsPerRequest((short) (int) cell.getNumericCellValue());
                    }
                    break;
                // Headers that match no case are ignored, so extra columns in the sheet do not
                // affect the template.
                default:
                    break;
            }
        }

        return deviceTemplate;
    }
}
