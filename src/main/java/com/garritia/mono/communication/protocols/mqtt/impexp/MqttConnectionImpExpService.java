/*
 * Registers the MQTT connection import with AbstractConnectionImpExpService. Spring injects the
 * sheet extractor, the single-item saver and the batch saver for MqttConnection, and this class
 * adds only the sheet name.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.script.repositories.GlobalObjectRepository;

import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link AbstractConnectionImpExpService} for Mqtt.
 *
 */
@Component
public class MqttConnectionImpExpService extends AbstractConnectionImpExpService<MqttConnection> {

    @Override
    public String getSheetName() {
        // The sheet name is produced by GlobalObjectRepository.decode.
        return GlobalObjectRepository.decode("");
    }

    /**
     * Constructor injection.
     */
    public MqttConnectionImpExpService(
            SheetExtractor<MqttConnection> sheetExtractor,
            ItemSaver<MqttConnection> itemSaver,
            BatchSaver<MqttConnection> batchSaver) {
        // Spring resolves each parameter by its generic type argument, MqttConnection, and all
        // three go straight to the base class.
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
