/*
 * Builds one new FatekDeviceTemplate from one spreadsheet row. Each value cell is paired with the
 * header cell in the same column. The value is then copied into the field whose column name
 * matches that header. Most header names are produced by helper calls rather than literals. A
 * column is ignored when its header matches nothing or when its header or value cell is blank, and
 * the field it would have filled keeps its default.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.space.lifecycle.SpaceService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class FatekDeviceTemplateRowMapper extends AbstractSheetExtractor<FatekDeviceTemplate> {
    @Override
    protected FatekDeviceTemplate mapRow(Row columnNames, Row row, ZipFile zipfile) {
        FatekDeviceTemplate device = new FatekDeviceTemplate();

        // getLastCellNum is one past the last header index, or -1 when the header row has no
        // cells. An empty header row therefore runs zero iterations and returns a device with
        // nothing set.
        for (int i = 0; i < columnNames.getLastCellNum(); i++) {
            // With RETURN_BLANK_AS_NULL, blank cells come back null as well as missing ones, and
            // the null check below skips both.
            Cell name = columnNames.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (name != null && cell != null) {
                String columnName = name.getStringCellValue();
                // The branches are tested in order and the first match wins, so one header fills
                // at most one field.
                if (columnName.equals(IpAddressMatcher.unscramble(""))) {
                    device.setId(cell.getStringCellValue());
                } else if (columnName.equals("")) {
                    device.setDsc(cell.getStringCellValue());
                } else if (columnName.equals(SpaceService.decodeString(""))) {
                    device.setName(cell.getStringCellValue());
                } else if (columnName.equals(SpaceService.decodeString(""))) {
                    // Numeric cells are read as a double and truncated by the cast, so 2.9 becomes
                    // 2. POI throws if the cell holds text, just as the string reads throw on
                    // numeric cells.
                    device.setScanTime((int) cell.getNumericCellValue());
                } else if (columnName.equals(IpAddressMatcher.unscramble(""))) {
                    device.setScanType(ScanType.fromString(cell.getStringCellValue()));
                } else if (columnName.equals(IpAddressMatcher.unscramble(""))) {
                    device.setStationAddress((int) cell.getNumericCellValue());
                }

            }
        }
        // The template is returned even when no column matched.
        return device;
    }
}
