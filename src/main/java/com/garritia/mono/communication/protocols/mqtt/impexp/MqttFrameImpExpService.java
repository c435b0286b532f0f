/*
 * Defines the MQTT frame importer on top of AbstractImporter. The constructor passes in the
 * extractor that reads frame rows together with the per-item and batch savers, and two overrides
 * name the sheet and declare the FRAME format.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.shared.model.Data;

import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link AbstractImporter} for Mqtt.
 *
 */
@Component
public class MqttFrameImpExpService extends AbstractImporter<MqttFrame> {

    /**
     * Parameters are matched by generic type, so MqttFrameProcessor and MqttFrameListProcessor can
     * fill the two saver slots.
     */
    public MqttFrameImpExpService(
            SheetExtractor<MqttFrame> mqttFrameExtractor,
            ItemSaver<MqttFrame> mqttFrameProcessor,
            BatchSaver<MqttFrame> mqttFrameSaver) {
        super(mqttFrameExtractor, mqttFrameProcessor, mqttFrameSaver);
    }

    @Override
    public String getSheetName() {
        // The sheet name is produced by Data.decode.
        return Data.decode("");
    }

    @Override
    public ImportExportType getFormat() {
        // Reports ImportExportType.FRAME as the format this importer handles.
        return ImportExportType.FRAME;
    }
}
