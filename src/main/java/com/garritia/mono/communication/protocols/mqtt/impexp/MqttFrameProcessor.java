/*
 * Saves one imported MQTT frame at a time through MqttConnectionService.upsertFrame and returns
 * it.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link ItemSaver} for saving
 * {@link MqttFrame} parsed from the excel.
 *
 */
@Component
public class MqttFrameProcessor implements ItemSaver<MqttFrame> {

    @Autowired
    private MqttConnectionService frameService;

    @Override
    public MqttFrame save(MqttFrame frame) {
        frameService.upsertFrame(frame, false);
        // The upsert result is not used; the caller gets back the frame it passed in.
        return frame;
    }
}
