/*
 * Batch-save hook for imported MQTT connections, passing the whole list to the connection service
 * in a single upsert call.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttConnectionListSaver implements BatchSaver<MqttConnection> {

    @Autowired
    private MqttConnectionService connectionService;

    /**
     * The false second argument is forwarded unchanged; the service decides what it controls.
     */
    @Override
    public void saveBatch(List<MqttConnection> models) {
        connectionService.upsertConnections(models, false);
    }
}
