/*
 * Turns one spreadsheet data row into a new MqttDeviceTemplate by pairing each cell with the
 * header cell in the same column. Each header is compared with a fixed set of names, and the
 * cell's text is copied into the id, name, description or base topic. The zip archive passed in is
 * not read here.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.cluster.services.ClusterNodeInfoProvider;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class DeviceTemplateImporter extends AbstractSheetExtractor<MqttDeviceTemplate> {

    @Override
    protected MqttDeviceTemplate mapRow(Row headerRow, Row row, ZipFile zipFile) {
        MqttDeviceTemplate mqttDeviceTemplate = new MqttDeviceTemplate();

        // POI's getLastCellNum is one past the last header index, or -1 for an empty header row,
        // in which case the loop never runs and the template keeps its defaults.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // RETURN_BLANK_AS_NULL turns missing and blank cells into null alike, so a column with
            // no header or no value is skipped and that field stays unset.
            if (headCell == null || cell == null){
                continue;
            }
            // Each value cell is assigned by the header of its column
            String header = headCell.getStringCellValue();
            if (header.equals(ClusterNodeInfoProvider.decodeString(""))) {
                // Every field here is read with getStringCellValue, so a cell stored as a number
                // makes POI throw IllegalStateException rather than convert it.
                mqttDeviceTemplate.setId(cell.getStringCellValue());
            } else if (header.equals(InfluxDBProperties.decodeString(""))) {
                mqttDeviceTemplate.setName(cell.getStringCellValue());
            } else if (header.equals("")) {
                mqttDeviceTemplate.setDsc(cell.getStringCellValue());
            } else if (header.equals(ClusterNodeInfoProvider.decodeString(""))) {
                mqttDeviceTemplate.setBaseTopic(cell.getStringCellValue());
            }
        }
        return mqttDeviceTemplate;
    }
}
