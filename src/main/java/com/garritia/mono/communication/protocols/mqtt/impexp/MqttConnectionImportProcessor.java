/*
 * Adapts the MQTT connection service to the single-item saver used by the spreadsheet import. Each
 * imported connection is upserted through the service with the flag false and then returned as the
 * same instance.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttConnectionImportProcessor implements ItemSaver<MqttConnection> {
    @Autowired
    private MqttConnectionService connectionService;

    @Override
    public MqttConnection save(MqttConnection item) {
        connectionService.upsertConnection(item, false);
        return item;
    }
}
