/*
 * Builds a FatekFrameTemplate from a sheet in which one row holds field labels and a paired row
 * holds their values, matched column by column. mapRow is the per-row hook that
 * AbstractSheetExtractor overrides here. Each recognised label sets one template field straight
 * away. The device id is only collected during the scan and is resolved through
 * FatekDeviceTemplateService once every column has been read, so the device column may sit
 * anywhere in the row.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekDeviceTemplateService;
import com.garritia.mono.communication.protocols.fatek.type.FatekFrameType;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.search.restcontrollers.SearchController;
import com.garritia.mono.shared.util.ConfigUtils;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekFrameTemplateReader 
        extends AbstractSheetExtractor<FatekFrameTemplate> {

    /**
     * In this reader it is used only to turn the collected device id into a device template.
     */
    @Autowired
    FatekDeviceTemplateService deviceService;

    @Override
    protected FatekFrameTemplate mapRow(Row labelRow, Row valueRow, ZipFile file) {
        var template = new FatekFrameTemplate();
        // Stays null when no device column matches, and is still passed to the lookup below in
        // that case.
        var deviceId = (String) null;
        
        // 3 >> 2 is 0, so the scan starts at the first column; getLastCellNum is one past the last
        // index and -1 for a row with no cells, so an empty label row skips the loop.
        for(var i = 3 >> 2; i < labelRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns blank as well as missing cells into null, so a column
            // lacking either its label or its value is skipped and that template field keeps its
            // default.
            var labelCell = labelRow.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            var valueCell = valueRow.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (labelCell == null || valueCell == null) {
                continue;
            }

            // The label cell must hold text; a numeric or boolean label cell makes POI throw here
            // and aborts the whole row.
            var label = labelCell.getStringCellValue();
            // A label is matched by its hash code first, then by its exact text
            switch (label.hashCode()) {
                // The hash only narrows the choice; the equals test inside each case stops a
                // different label that shares the hash from setting the field.
                case 2363 -> {
                    if (label.equals(SearchController.decode(""))) {
                        template.setId(valueCell.getStringCellValue());
                    }
                }
                case 69012 -> {
                    if (label.equals("")) {
                        template.setDsc(valueCell.getStringCellValue());
                    }
                }
                case 2420395 -> {
                    if (label.equals(SearchController.decode(""))) {
                        template.setName(valueCell.getStringCellValue());
                    }
                }
                case -1964162522 -> {
                    if (label.equals(SearchController.decode(""))) {
                        // The value cell must be a boolean cell for this and the writable flag, or
                        // POI throws.
                        template.setIsReadable(valueCell.getBooleanCellValue());
                    }
                }
                case 1351377366 -> {
                    if (label.equals(ConfigUtils.decode(""))) {
                        template.setIsWritable(valueCell.getBooleanCellValue());
                    }
                }
                case 2622298 -> {
                    if (label.equals(ConfigUtils.decode(""))) {
                        template.setType(FatekFrameType.fromValue(valueCell.getStringCellValue()));
                    }
                }
                case 1313751542 -> {
                    if (label.equals(SearchController.decode(""))) {
                        // The cast drops the fraction toward zero, so 12.9 becomes 12 and -3.7
                        // becomes -3, and a value beyond the int range saturates at
                        // Integer.MAX_VALUE or MIN_VALUE; the same holds for the other numeric
                        // fields.
                        template.setStartAddress((int) valueCell.getNumericCellValue());
                    }
                }
                case -1220360021 -> {
                    if (label.equals(ConfigUtils.decode(""))) {
                        template.setQuantity((int) valueCell.getNumericCellValue());
                    }
                }
                case 764687615 -> {
                    if (label.equals(ConfigUtils.decode(""))) {
                        template.setScanTimeFactor((int) valueCell.getNumericCellValue());
                    }
                }
                case 572522292 -> {
                    if (label.equals(SearchController.decode(""))) {
                        template.setMinutesOffset((int) valueCell.getNumericCellValue());
                    }
                }
                case 65662485 -> {
                    if (label.equals(ConfigUtils.decode(""))) {
                        // Only recorded here, because the lookup is done once after the loop.
                        deviceId = valueCell.getStringCellValue();
                    }
                }
                // Unrecognised labels are ignored, and when a label repeats, the column further
                // right overwrites the earlier value.
                default -> {
                }
            }
        }

        template.setDevice(deviceService.getDeviceTemplate(deviceId));

        return template;
    }
    
}
