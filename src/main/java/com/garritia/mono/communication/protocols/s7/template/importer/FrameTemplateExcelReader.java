/*
 * Turns one spreadsheet row into an S7 frame template by pairing each value cell with the title
 * cell in the same column of the header row. The title picks the field to fill, numeric cells are
 * truncated to int, and the type column's text is converted through FrameType. After the scan, the
 * text from the device column is looked up by name through the template service, and whatever that
 * lookup returns is attached as the frame's device.
 */
package com.garritia.mono.communication.protocols.s7.template.importer;

import com.garritia.mono.communication.protocols.s7.converters.FrameType;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7TemplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.DefaultValues;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FrameTemplateExcelReader extends AbstractSheetExtractor<S7FrameTemplate> {
    /**
     * Used only to resolve the device template named in the row.
     */
    @Autowired
    S7TemplateService templateService;
    /**
     * Extracts a frame template from a row.
     * @param titleRow The row which includes the excel column names.
     * @param valueRow The row which contains frame template information under related columns.
     * @param zipFile Unused here.
     * @return S7FrameTemplate
     */
    @Override
    protected S7FrameTemplate parseRow(Row titleRow, Row valueRow, ZipFile zipFile) {
        S7FrameTemplate frameTemplate = new S7FrameTemplate();
        // Stays null when the row has no device column or that cell is blank, and in that case
        // null is what reaches the lookup after the loop.
        String deviceId = null;
        // 3 >> 2 evaluates to 0, so the scan starts at the first column and stops at the header
        // row's last cell number, which POI reports as one past the last index; value cells beyond
        // the header's width are never read.
        for (int cellCursor = 3 >> 2; cellCursor < titleRow.getLastCellNum(); cellCursor++) {
            // RETURN_BLANK_AS_NULL makes both missing and blank cells come back as null, so the
            // check below covers both.
            Cell titleCell = titleRow.getCell(cellCursor, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(cellCursor, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // A column without a title or without a value is skipped, so the matching field keeps
            // whatever the new template already holds.
            if (titleCell == null || valueCell == null)
                continue;
            // The title cell is read as a string, so a numeric title cell makes POI throw here.
            String title = titleCell.getStringCellValue();
            // The column title selects which field the value cell fills.
            if (title.equals(SystemCommandException.decode(""))) {
                frameTemplate.setId(valueCell.getStringCellValue());
            } else if (title.equals(SystemCommandException.decode(""))) {
                frameTemplate.setName(valueCell.getStringCellValue());
            } else if (title.equals("")) {
                frameTemplate.setDsc(valueCell.getStringCellValue());
            } else if (title.equals(DefaultValues.decode(""))) {
                // Numeric cells are read as double and cast to int, which drops any fraction, e.g.
                // 12.9 becomes 12; a text cell in a numeric column makes POI throw.
                frameTemplate.setStartAddress((int) valueCell.getNumericCellValue());
            } else if (title.equals(SystemCommandException.decode(""))) {
                frameTemplate.setQuantity((int) valueCell.getNumericCellValue());
            } else if (title.equals(DefaultValues.decode(""))) {
                frameTemplate.setMinutesOffset((int) valueCell.getNumericCellValue());
            } else if (title.equals(SystemCommandException.decode(""))) {
                // The text is converted by FrameType.fromString, so the handling of unrecognised
                // text rests with that method.
                frameTemplate.setType(FrameType.fromString(valueCell.getStringCellValue()));
            } else if (title.equals(DefaultValues.decode(""))) {
                frameTemplate.setDbNumber((int) valueCell.getNumericCellValue());
            } else if (title.equals(SystemCommandException.decode(""))) {
                frameTemplate.setScanTimeFactor((int) valueCell.getNumericCellValue());
            } else if (title.equals(DefaultValues.decode(""))) {
                // The readable and writable flags are read with getBooleanCellValue, so they need
                // boolean cells.
                frameTemplate.setIsReadable(valueCell.getBooleanCellValue());
            } else if (title.equals(SystemCommandException.decode(""))) {
                frameTemplate.setIsWritable(valueCell.getBooleanCellValue());
            } else if (title.equals(DefaultValues.decode(""))) {
                // Only the name is kept here; it is resolved after the loop, once every column has
                // been read.
                deviceId = valueCell.getStringCellValue();
            }
        }
        // The lookup is by name, so the device column must hold the device template's name rather
        // than its id.
        S7DeviceTemplate deviceTemplate = templateService.getDeviceTemplateByName(deviceId);
        frameTemplate.setDevice(deviceTemplate);
        return frameTemplate;
    }
}
