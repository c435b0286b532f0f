/*
 * Builds an Ethernet/IP frame template from a key row and a value row of an import sheet, reading
 * them column by column. Matching keys set the template's own fields, while one key supplies the
 * name of the parent device template. Once all columns are read, that name is looked up through
 * the template service and the result is attached as the template's device.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.template.services.imports;

import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.services.EthernetIpTemplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.shared.util.AuditDefaults;
import com.garritia.mono.shared.model.Data;

import java.util.zip.ZipFile;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

import static org.apache.poi.ss.usermodel.Row.MissingCellPolicy.RETURN_BLANK_AS_NULL;

/**
 * {@link AbstractSheetExtractor} for Ethernet/IP frame templates.
 */
@Component
@RequiredArgsConstructor
public class EthernetIpFrameTemplateRowParser extends AbstractSheetExtractor<EthernetIpFrameTemplate> {

    private final EthernetIpTemplateService frameTemplateService;

    /**
     * Parses an Ethernet/IP frame template instance from a given row.
     * @param keysRow detail map keys
     * @param valuesRow corresponding detail map values
     * @param file archive being imported
     * @return Ethernet/IP frame template instance
     */
    @Override
    protected EthernetIpFrameTemplate parseRow(Row keysRow, Row valuesRow, ZipFile file) {
        EthernetIpFrameTemplate ethernetIpFrameTemplate = new EthernetIpFrameTemplate();
        // Held until after the loop so that column order does not matter; it stays null if no
        // non-blank cell carries its key.
        String deviceTemplateName = null;

        // The loop runs up to getLastCellNum, which is one past the last key index, so keys in
        // columns 0 to 3 give 4 iterations; a row without cells gives -1 and no iterations.
        for (int i = 0; i < keysRow.getLastCellNum(); i++) {
            Cell keyCell = keysRow.getCell(i, RETURN_BLANK_AS_NULL);
            Cell valueCell = valuesRow.getCell(i, RETURN_BLANK_AS_NULL);

            // Blank cells come back as null under RETURN_BLANK_AS_NULL, so a column missing either
            // its key or its value is skipped.
            if (keyCell == null || valueCell == null) {
                continue;
            }

            // Branches are tried in order and only the first match applies; unrecognized keys
            // leave the template unchanged, and a cell of the wrong type makes Apache POI throw.
            String key = keyCell.getStringCellValue();
            if (key.equals(Data.decode(""))) {
                ethernetIpFrameTemplate.setId(valueCell.getStringCellValue());
            } else if (key.equals(AuditDefaults.decode(""))) {
                deviceTemplateName = valueCell.getStringCellValue();
            } else if (key.equals(Data.decode(""))) {
                ethernetIpFrameTemplate.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                ethernetIpFrameTemplate.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(AuditDefaults.decode(""))) {
                // The cast truncates toward zero, so 7.5 becomes 7.
                ethernetIpFrameTemplate.setMinutesOffset((int) valueCell.getNumericCellValue());
            } else if (key.equals(Data.decode(""))) {
                ethernetIpFrameTemplate.setScanTimeFactor((int) valueCell.getNumericCellValue());
            } else if (key.equals(AuditDefaults.decode(""))) {
                ethernetIpFrameTemplate.setIsReadable(valueCell.getBooleanCellValue());
            } else if (key.equals(Data.decode(""))) {
                ethernetIpFrameTemplate.setIsWritable(valueCell.getBooleanCellValue());
            }
        }

        // Unlike the frame parser, only the device object is attached here, and no separate device
        // id is set.
        EthernetIpDeviceTemplate deviceTemplate = frameTemplateService.getDeviceTemplateByName(deviceTemplateName);
        ethernetIpFrameTemplate.setDevice(deviceTemplate);

        return ethernetIpFrameTemplate;
    }
}
