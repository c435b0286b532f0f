/*
 * Builds one MqttDeviceTemplate from two spreadsheet rows: a header row that names each column and
 * a value row that holds the cell for that column. Only id, name, dsc and baseTopic can be set,
 * and only when a header matches one of the compared texts; all other columns are ignored.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class MqttDeviceTemplateRowParser extends AbstractSheetExtractor<MqttDeviceTemplate> {

    @Override
    protected MqttDeviceTemplate parseRow(Row keyRow, Row cellRow, ZipFile zipFile) {
        // A new template is returned even when no column matches, so a caller never gets null,
        // only an object with unset fields.
        var deviceTemplate = new MqttDeviceTemplate();
        // the key row names the property, the cell row in the same column holds its value
        for (var i = 0; i < keyRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL returns null for both missing and blank cells, so the check
            // below skips columns with an empty header or an empty value. getLastCellNum is one
            // past the last cell index and -1 for an empty row, in which case the loop does not
            // run.
            Cell keyCell = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = cellRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (keyCell != null && valueCell != null) {
                // getStringCellValue throws IllegalStateException on a numeric cell, so headers
                // and these values must be entered as text.
                String key = keyCell.getStringCellValue();
                if (key.equals(SetValueRequest.decodeText(""))) {
                    deviceTemplate.setId(valueCell.getStringCellValue());
                } else if (key.equals(SmsSettingsController.decodeText(""))) {
                    deviceTemplate.setName(valueCell.getStringCellValue());
                } else if (key.equals("")) {
                    deviceTemplate.setDsc(valueCell.getStringCellValue());
                } else if (key.equals(SetValueRequest.decodeText(""))) {
                    deviceTemplate.setBaseTopic(valueCell.getStringCellValue());
                }
            }
        }
        return deviceTemplate;
    }
}
