/*
 * Registers the Modbus frame import as an AbstractImporter by naming its sheet and format. It also
 * passes the row extractor, the per-item saver and the batch saver through to the base importer.
 * Spring fills the constructor parameters with the matching beans; the BatchSaver for frames in
 * this package is ModbusFramePostProcessor.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class ModbusFrameImpExpConfig extends AbstractImporter<ModbusFrame> {

    @Override
    public String getSheetName() {
        return MqttSetValueRequestSummary.transformText("");
    }

    @Override
    public ImportExportType getFormat() {
        // The FRAME type identifies this importer's format.
        return ImportExportType.FRAME;
    }

    public ModbusFrameImpExpConfig(SheetExtractor<ModbusFrame> sheetExtractor, ItemSaver<ModbusFrame> itemSaver, BatchSaver<ModbusFrame> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
