/*
 * Turns one spreadsheet row into an IEC 61850 device template. A header row of keys and a row of
 * values are read side by side, column by column. Each recognised key sets one field of a new
 * template, which is returned even if no column matched. Unknown keys are ignored, and when a key
 * repeats, the later column overwrites the earlier one.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class Iec61850DeviceTemplateExcelReader extends AbstractSheetExtractor<Iec61850DeviceTemplate> {
    @Override
    protected Iec61850DeviceTemplate parseRow(Row keys, Row values, ZipFile zipFile) {

        Iec61850DeviceTemplate template = new Iec61850DeviceTemplate();

        // getLastCellNum is one past the last cell index, or -1 for a row with no cells. With an
        // empty key row the loop never runs and a blank template comes back.
        for (int column = 0; column < keys.getLastCellNum(); column++) {

            // RETURN_BLANK_AS_NULL makes both missing and blank cells null, so the check below
            // also skips columns whose cell holds only an empty value.
            Cell keyCell = keys.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = values.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (keyCell == null ||valueCell == null)
                continue;

            // The key cell must hold text, because Apache POI throws when a string is read from a
            // numeric cell.
            String key = keyCell.getStringCellValue();
            // a key is matched by its hash code first, then by its text
            switch (key.hashCode()) {
                case 2363:
                    if (key.equals(BroadcastController.decode(""))) {
                        template.setId(valueCell.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (key.equals(EvalAnimationMessage.decode(""))) {
                        template.setName(valueCell.getStringCellValue());
                    }
                    break;


                case 69012:
                    if (key.equals("")) {
                        template.setDsc(valueCell.getStringCellValue());
                    }
                    break;
                case 119576208:
                    if (key.equals(BroadcastController.decode(""))) {
                        // The cast truncates the numeric cell value, so a cell holding 2.9 gives a
                        // scan time of 2.
                        template.setScanTime((int) valueCell.getNumericCellValue());
                    }
                    break;
                case 119591677:
                    if (key.equals(EvalAnimationMessage.decode(""))) {
                        // The cell text goes through ScanType.fromString. The value cell must be a
                        // text cell for this read to work.
                        template.setScanType(ScanType.fromString(valueCell.getStringCellValue()));
                    }
                    break;
                case -598169686:
                    if (key.equals(BroadcastController.decode(""))) {
                        template.setObjectReference(valueCell.getStringCellValue());
                    }
                    break;
            }
        }
        return template;
    }
}
