/*
 * Registers the MQTT variable import with the shared variable importer. It names the worksheet to
 * read and passes on the sheet extractor, per-item saver and batch saver, which Spring resolves by
 * their MqttVariable generic type.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.space.SpaceContext;

import org.springframework.stereotype.Component;

@Component
public class MqttVariableTransferService extends BaseVariableImporter<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    public MqttVariableTransferService(SheetExtractor<MqttVariable> sheetExtractor,
                                       ItemSaver<MqttVariable> itemSaver,
                                       BatchSaver<MqttVariable> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        // The worksheet name is produced at run time by the decoding helper rather than written
        // here as a literal.
        return SpaceContext.decodeString("");
    }
}
