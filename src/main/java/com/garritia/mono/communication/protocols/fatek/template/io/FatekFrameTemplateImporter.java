/*
 * Turns one spreadsheet row into a Fatek frame template by matching each column's header text to a
 * template property, so columns may appear in any order. The row names its device template as
 * text, and FatekTemplateService resolves that name only after all columns are read, which links
 * the frame to its device template.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.protocols.fatek.type.FatekFrameType;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekFrameTemplateImporter extends AbstractSheetExtractor<FatekFrameTemplate> {

    @Autowired
    FatekTemplateService templateService;

    @Override
    protected FatekFrameTemplate parseRow(Row headerRow, Row row, ZipFile zipFile) {
        FatekFrameTemplate fatekFrameTemplate = new FatekFrameTemplate();
        String deviceTemplateName = null;
        // getLastCellNum is one past the last used header index, so headers in columns 0 to 10
        // give 11. A header row with no cells gives -1 and the loop does not run.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Missing and blank cells come back as null, so an empty data cell leaves its property
            // unset instead of overwriting it.
            if (headerCell != null && cell != null) {
                // the header cell names the column, which selects the property to set
                String header = headerCell.getStringCellValue();
                if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    // In Apache POI, getStringCellValue throws an IllegalStateException on a
                    // numeric cell, so text columns must be stored as text.
                    fatekFrameTemplate.setId(cell.getStringCellValue());
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    fatekFrameTemplate.setName(cell.getStringCellValue());
                } else if (header.equals("")) {
                    fatekFrameTemplate.setDsc(cell.getStringCellValue());
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    deviceTemplateName = cell.getStringCellValue();
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    fatekFrameTemplate.setType(FatekFrameType.fromString(cell.getStringCellValue()));
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    // Numeric cells are read as doubles and the cast truncates toward zero, so
                    // 12.9 becomes 12 and -0.5 becomes 0.
                    fatekFrameTemplate.setStartAddress((int) cell.getNumericCellValue());
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    fatekFrameTemplate.setQuantity((int) cell.getNumericCellValue());
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    fatekFrameTemplate.setMinutesOffset((int) cell.getNumericCellValue());
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    fatekFrameTemplate.setScanTimeFactor((int) cell.getNumericCellValue());
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    fatekFrameTemplate.setIsReadable(cell.getBooleanCellValue());
                } else if (header.equals(DeviceGenerationRequest.decodeText(""))) {
                    fatekFrameTemplate.setIsWritable(cell.getBooleanCellValue());
                }
            }
        }
        // If no column supplied a device template name, null is passed to getDeviceTemplateByName,
        // and whatever it returns for that case becomes the frame's device.
        fatekFrameTemplate.setDevice(templateService.getDeviceTemplateByName(deviceTemplateName));
        return fatekFrameTemplate;
    }
}
