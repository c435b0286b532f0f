/*
 * Builds a LocalFrameTemplate from one spreadsheet row, matching value cells to fields by their
 * header text. Besides the frame's own fields, it reads a device name column. Once the whole row
 * has been scanned, it resolves that name to a device template through LocalTemplateService and
 * links it to the frame. AbstractSheetExtractor supplies the header and data rows, and the zip
 * file is not read.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.search.model.SearchResult;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalFrameTemplateExcelReader extends
        AbstractSheetExtractor<LocalFrameTemplate> {


    @Autowired
    LocalTemplateService templateService;

    @Override
    protected LocalFrameTemplate parseRow(Row headerRow, Row row, ZipFile file) {
        LocalFrameTemplate frameTemplate = new LocalFrameTemplate();

        int cellInd = 0;
        Row header = headerRow;
        // The name is held until the loop ends, so the device lookup runs once per row wherever
        // the device column sits. It stays null if that column is absent or blank.
        String deviceName = null;
        // Uses the same header-driven walk as the device reader. Columns past the header's last
        // cell are ignored, and a header row with no cells skips the loop entirely.
        while (cellInd < header.getLastCellNum()) {
            Cell headerCell = header.getCell(cellInd,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(cellInd,
                    Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // A blank header or blank value cell is skipped, so that field keeps the value it had
            // on the new frame template.
            if (headerCell != null && valueCell != null) {
                String headerCellValueStr = headerCell
                        .getStringCellValue();
                // columns are matched by the hash of the header text, then by the text itself
                switch (headerCellValueStr.hashCode()) {
                    case 2363 :
                        if (headerCellValueStr.equals(CheckedAlarm.decode(""))) {
                            frameTemplate.setId(valueCell.getStringCellValue());
                        }
                        break;
                    case 65662485 :
                        if (headerCellValueStr.equals(SearchResult.decode(""))) {
                            deviceName = valueCell.getStringCellValue();
                        }
                        break;
                    case 2420395 :
                        if (headerCellValueStr.equals(CheckedAlarm.decode(""))) {
                            frameTemplate.setName(valueCell
                                    .getStringCellValue());
                        }
                        break;
                    case 69012 :
                        if (headerCellValueStr.equals("")) {
                            frameTemplate.setDsc(valueCell.getStringCellValue());
                        }
                        break;
                    case 572522292 :
                        if (headerCellValueStr.equals(SearchResult.decode(""))) {
                            // The int cast truncates the numeric cell, so 30.7 becomes 30. A text
                            // cell here makes POI throw.
                            frameTemplate.setMinutesOffset((int) valueCell.getNumericCellValue());
                        }
                        break;
                    case 764687615 :
                        if (headerCellValueStr.equals(CheckedAlarm.decode(""))) {
                            // This is truncated the same way as the offset; a value of 1.5 is
                            // stored as 1.
                            frameTemplate.setScanTimeFactor((int) valueCell.getNumericCellValue());
                        }
                        break;
                    case -1964162522 :
                        if (headerCellValueStr.equals(SearchResult.decode(""))) {
                            // getBooleanCellValue needs a boolean cell, or a formula that yields
                            // one. A text cell holding a word makes POI throw, which aborts
                            // parsing of the row.
                            frameTemplate.setIsReadable(
                                    valueCell.getBooleanCellValue());
                        }
                        break;
                    case 1351377366 :
                        if (headerCellValueStr.equals(CheckedAlarm.decode(""))) {
                            frameTemplate.setIsWritable(
                                    valueCell.getBooleanCellValue());
                        }
                        break;
                    default :
                        break;
                }
            }
            cellInd++;
        }
        // The lookup runs after the loop with the collected name. A row without a device column
        // therefore calls getDeviceTemplateByName with null.
        frameTemplate.setDevice(templateService
                .getDeviceTemplateByName(deviceName));
        return frameTemplate;
    }
}
