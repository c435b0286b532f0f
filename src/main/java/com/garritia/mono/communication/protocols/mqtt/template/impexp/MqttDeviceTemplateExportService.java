/*
 * Imports MqttDeviceTemplate rows from an Excel sheet by passing a sheet reader, a per-item saver
 * and a batch saver to AbstractImporter; this subclass only fixes the format and the sheet name.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.space.lifecycle.SpaceService;

import org.springframework.stereotype.Component;

@Component

public class MqttDeviceTemplateExportService extends AbstractImporter<MqttDeviceTemplate> {
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        // The name is produced by SpaceService.decode on every call rather than stored.
        return SpaceService.decode("");
    }

    /**
     * In this document, MqttDeviceTemplateImportProcessor and MqttDeviceTemplateImportSaver are
     * the components matching the item-saver and batch-saver types.
     */
    public MqttDeviceTemplateExportService(SheetExtractor<MqttDeviceTemplate> sheetReader, ItemSaver<MqttDeviceTemplate> itemSaver, BatchSaver<MqttDeviceTemplate> batchSaver) {

        super(sheetReader, itemSaver, batchSaver);
    }
}
