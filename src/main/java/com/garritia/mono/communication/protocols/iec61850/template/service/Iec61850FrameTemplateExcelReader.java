/*
 * Turns one spreadsheet row into an IEC 61850 frame template. It pairs a key row with a value row
 * column by column, and each recognised key sets one template field. The device is a special case:
 * its identifier is only remembered during the loop. It is resolved through the template manager
 * after every column has been read, so the device column can appear anywhere in the row.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.service.Iec61850TemplateManager;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.script.repositories.GlobalObjectRepository;
import com.garritia.mono.search.repositories.SearchRepository;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameTemplateExcelReader extends AbstractSheetExtractor<Iec61850FrameTemplate> {
    /**
     * The template manager is field-injected. It is used only to look up the device that a frame
     * belongs to.
     */
    @Autowired
    Iec61850TemplateManager templateManager;

    @Override
    protected Iec61850FrameTemplate parseRow(Row keys, Row values, ZipFile zipFile) {

        Iec61850FrameTemplate template = new Iec61850FrameTemplate();
        // This stays null when no column supplies a device identifier, and that null is still
        // passed to getDevice below.
        String deviceId = null;

        for (int column = 0; column < keys.getLastCellNum(); column++) {

            Cell keyCell = keys.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = values.getCell(column, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Columns with a blank or missing key or value are skipped. Any field they would have
            // set keeps the template's default value.
            if (keyCell == null ||valueCell == null)
                continue;

            String key = keyCell.getStringCellValue();
            // a key is matched by its hash code first, then by its text
            switch (key.hashCode()) {
                case 2363:
                    if (key.equals(SearchRepository.decode(""))) {
                        template.setId(valueCell.getStringCellValue());
                    }
                    break;
                case 2420395:
                    if (key.equals(SearchRepository.decode(""))) {
                        template.setName(valueCell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (key.equals("")) {
                        template.setDsc(valueCell.getStringCellValue());
                    }
                    break;
                case 572522292:
                    if (key.equals(GlobalObjectRepository.decode(""))) {
                        // The numeric value is truncated toward zero, so 30.7 becomes a minutes
                        // offset of 30.
                        template.setMinutesOffset((int) valueCell.getNumericCellValue());
                    }
                    break;
                case 764687615:
                    if (key.equals(SearchRepository.decode(""))) {
                        template.setScanTimeFactor((int) valueCell.getNumericCellValue());
                    }
                    break;
                case -1964162522:
                    if (key.equals(GlobalObjectRepository.decode(""))) {
                        // getBooleanCellValue needs a boolean cell. A text cell holding a word is
                        // not converted here.
                        template.setIsReadable(valueCell.getBooleanCellValue());
                    }
                    break;
                case 1351377366:
                    if (key.equals(SearchRepository.decode(""))) {
                        template.setIsWritable(valueCell.getBooleanCellValue());
                    }
                    break;
                case -598169686:
                    if (key.equals(GlobalObjectRepository.decode(""))) {
                        template.setObjectReference(valueCell.getStringCellValue());
                    }
                    break;
                case 65662485: {
                    if (key.equals(GlobalObjectRepository.decode(""))) {
                        // The identifier is only stored at this point. The device lookup happens
                        // once, after the loop.
                        deviceId = valueCell.getStringCellValue();
                    }
                    break;
                }
            }
        }
        // The lookup runs after the loop so that the device column's position does not matter. If
        // the identifier repeats, the last one read wins.
        template.setDevice(this.templateManager.getDevice(deviceId));
        return template;
    }
}
