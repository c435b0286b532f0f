/*
 * Turns a pair of spreadsheet rows into one Iec104FrameTemplate: the key row holds column names
 * and the value row holds values at the same column positions. Each known name sends its value to
 * one template field, with numbers truncated to int and flags read as booleans, while unknown
 * names are skipped. The device column is only remembered during the loop and is resolved through
 * the template service after it, so its place in the row does not matter.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.system.model.Stats;

import java.util.Objects;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A class that responsible for importing iec104 frame templates from excel documents in the
 * zipped file.
 *
 */
@Component("iec104FrameTemplateImporter")
public class Iec104FrameImporter extends AbstractSheetExtractor<Iec104FrameTemplate> {

    /**
     * Field-injected; used only to look up the device template by name at the end of parseRow.
     */
    @Autowired
    Iec104TemplateService templateService;

    @Override
    protected Iec104FrameTemplate parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        Iec104FrameTemplate frameTemplate = new Iec104FrameTemplate();
        // Stays null when no column matches the device name, and is then still passed to the
        // lookup.
        String deviceName = null;

        // getLastCellNum is one past the last cell index, so key cells in columns 0 to 4 give 5
        // and i runs 0 to 4; values to the right of the last key cell are never read.
        for (int i = 0; i < keyRow.getLastCellNum(); i++) {
            // Blank cells come back as null just like missing ones, so the check below skips a
            // column whose key or value is empty and leaves that field at its default.
            Cell keyCell = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (Objects.isNull(keyCell) || Objects.isNull(valueCell)) {
                continue;
            }
            // Key cells must hold text; getStringCellValue on a numeric key cell throws
            // IllegalStateException and ends the parse of this row.
            String name = keyCell.getStringCellValue();
            // Column names are matched by hash code first, then by value
            switch (name.hashCode()) {
            case 2363:
                if (name.equals(FiredAlarmController.m_QDa(""))) {
                    frameTemplate.setId(valueCell.getStringCellValue());
                }
                break;
            case 2420395:
                if (name.equals(FiredAlarmController.m_QDa(""))) {
                    frameTemplate.setName(valueCell.getStringCellValue());
                }
                break;
            case 69012:
                if (name.equals("")) {
                    frameTemplate.setDsc(valueCell.getStringCellValue());
                }
                break;
            case 65662485:
                if (name.equals(Stats.m_YA(""))) {
                    deviceName = valueCell.getStringCellValue();
                }
                break;
            case 2622298:
                if (name.equals(Stats.m_YA(""))) {
                    frameTemplate
                            .setType(Iec104FrameType.fromString(valueCell.getStringCellValue()));
                }
                break;
            case 572522292:
                if (name.equals(FiredAlarmController.m_QDa(""))) {
                    // The cast drops the fraction, so 7.9 in the sheet becomes 7; the scan time
                    // factor below is truncated the same way.
                    frameTemplate.setMinutesOffset((int) valueCell.getNumericCellValue());
                }
                break;
            case 764687615:
                if (name.equals(Stats.m_YA(""))) {
                    frameTemplate.setScanTimeFactor((int) valueCell.getNumericCellValue());
                }
                break;
            case -1964162522:
                if (name.equals(FiredAlarmController.m_QDa(""))) {
                    // The value cell must be boolean-typed; a text cell throws
                    // IllegalStateException here and in the writable flag below.
                    frameTemplate.setIsReadable(valueCell.getBooleanCellValue());
                }
                break;
            case 1351377366:
                if (name.equals(Stats.m_YA(""))) {
                    frameTemplate.setIsWritable(valueCell.getBooleanCellValue());
                }
                break;
            default:
                break;
            }
        }
        frameTemplate.setDevice(templateService.getDeviceTemplateByName(deviceName));
        return frameTemplate;
    }
}
