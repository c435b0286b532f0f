/*
 * Builds one IEC 104 frame template from two spreadsheet rows by overriding the mapRow hook of
 * AbstractSheetExtractor. keyRow holds a key in each column and valueRow the value at the same
 * column index. Each recognised key fills one template property. The device name is only collected
 * during the scan; the owning device is looked up by that name through the device template service
 * after every column has been read.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.service.Iec104DeviceTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectDeactivationService;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104FrameTemplateImporter extends AbstractSheetExtractor<Iec104FrameTemplate> {
    /**
     * Used only to resolve the collected device name into a device template.
     */
    @Autowired
    Iec104DeviceTemplateService deviceTemplateService;

    @Override
    protected Iec104FrameTemplate mapRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        Iec104FrameTemplate frameTemplate = new Iec104FrameTemplate();
        String deviceName = null;

        // POI's getLastCellNum is one past the last cell index, or -1 for a row without cells, so
        // this visits every column of keyRow or none at all; value cells beyond keyRow's width are
        // never read.
        for (int i = 0; i < keyRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL turns both blank and missing cells into null, so the check
            // below skips any column whose key or value is empty.
            Cell keyCell = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (keyCell != null && valueCell != null) {
                // The key cell is read as text, so a numeric key cell makes POI throw instead of
                // being skipped.
                String key = keyCell.getStringCellValue();
                // This is an else-if chain, so each column sets at most one property: the first
                // branch whose comparison is equal.
                if (key.equals(ProjectDeactivationService.decode(""))) {
                    frameTemplate.setId(valueCell.getStringCellValue());
                } else if (key.equals(DataportSendSmsRequest.decodeString(""))) {
                    // Only held here, because the device lookup is made once after the loop.
                    deviceName = valueCell.getStringCellValue();
                } else if (key.equals(ProjectDeactivationService.decode(""))) {
                    frameTemplate.setName(valueCell.getStringCellValue());
                } else if (key.equals("")) {
                    frameTemplate.setDsc(valueCell.getStringCellValue());
                } else if (key.equals(DataportSendSmsRequest.decodeString(""))) {
                    frameTemplate.setType(Iec104FrameType.fromValue(valueCell.getStringCellValue()));
                } else if (key.equals(ProjectDeactivationService.decode(""))) {
                    // The int cast drops the fraction toward zero, for example 2.7 becomes 2 and
                    // -2.7 becomes -2; the same holds for the scan time factor.
                    frameTemplate.setMinutesOffset((int) valueCell.getNumericCellValue());
                } else if (key.equals(DataportSendSmsRequest.decodeString(""))) {
                    frameTemplate.setScanTimeFactor((int) valueCell.getNumericCellValue());
                } else if (key.equals(ProjectDeactivationService.decode(""))) {
                    // A cell that is neither boolean nor blank makes POI throw here and in the
                    // writable branch.
                    frameTemplate.setIsReadable(valueCell.getBooleanCellValue());
                } else if (key.equals(DataportSendSmsRequest.decodeString(""))) {
                    frameTemplate.setIsWritable(valueCell.getBooleanCellValue());
                }
            }
        }

        // Because this runs after the loop, the device column may sit anywhere in the row; if no
        // column matched the device key, findByName is called with null.
        frameTemplate.setDevice(deviceTemplateService.findByName(deviceName));
        return frameTemplate;
    }
}
