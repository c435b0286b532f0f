/*
 * Registers the device import under the DEVICE format. It combines a sheet extractor, a per-item
 * saver and a batch saver, which Spring selects by their MqttDevice generic type, and hands all
 * three to the base importer.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class MqttDeviceTransferService extends AbstractImporter<MqttDevice> {

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.DEVICE;
    }

    public MqttDeviceTransferService(SheetExtractor<MqttDevice> sheetExtractor,
                                     ItemSaver<MqttDevice> itemSaver,
                                     BatchSaver<MqttDevice> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        // Gives the name of the worksheet the base importer reads, produced at run time by the
        // decoding helper.
        return VariableFilter.decodeString("");
    }
}
