/*
 * Single-model save hook for imported MQTT devices.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttDeviceSaver implements ModelSaver<MqttDevice> {

    /**
     * Devices are upserted through the connection service, not a separate device service.
     */
    @Autowired
    MqttConnectionService deviceService;

    @Override
    public void saveModel(MqttDevice model) {
        deviceService.upsertDevice(model, false);
    }
}
