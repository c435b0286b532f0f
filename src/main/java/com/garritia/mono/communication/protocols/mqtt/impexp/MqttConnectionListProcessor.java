/*
 * Bulk counterpart of the single-item connection saver. The import passes a whole list of parsed
 * connections, and the list goes to the service's bulk upsert in one call with the flag false.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttConnectionListProcessor implements BatchSaver<MqttConnection> {

    @Autowired
    private MqttConnectionService connectionService;

    @Override
    public void saveAll(List<MqttConnection> items) {
        connectionService.upsertConnections(items, false);
    }
}
