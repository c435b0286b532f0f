/*
 * Saves imported MQTT frames one at a time by upserting each through the services-package
 * MqttConnectionService with the flag false.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttFrameSaver implements ModelSaver<MqttFrame> {
    /**
     * This is a package-private field injection, so frameService stays null outside a
     * Spring-managed instance.
     */
    @Autowired
    MqttConnectionService frameService;

    @Override
    public void saveModel(MqttFrame frame) {
        frameService.upsertFrame(frame, false);
    }
}
