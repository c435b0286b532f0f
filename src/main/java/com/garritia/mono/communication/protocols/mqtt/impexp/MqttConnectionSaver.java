/*
 * Single-model save hook for imported MQTT connections, delegating each connection to the
 * service's upsert.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttConnectionSaver implements ModelSaver<MqttConnection> {
    @Autowired
    MqttConnectionService connectionService;

    /**
     * Upserts one connection per call, whereas the list saver hands over a whole batch at once.
     */
    @Override
    public void saveModel(MqttConnection model) {
        connectionService.upsertConnection(model, false);
    }
}
