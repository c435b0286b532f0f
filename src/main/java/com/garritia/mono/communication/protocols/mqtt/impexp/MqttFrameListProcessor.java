/*
 * Saves a whole batch of imported MQTT frames with one call to upsertFrames on
 * MqttConnectionService.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link BatchSaver} for saving list of
 * {@link MqttFrame} parsed from the excel.
 *
 */
@Component
public class MqttFrameListProcessor implements BatchSaver<MqttFrame> {

    /**
     * Frame upserts go through the connection service, not a separate frame service.
     */
    @Autowired
    private MqttConnectionService frameService;

    @Override
    public void saveAll(List<MqttFrame> mqttFrames) {
        // Passes false as the second flag, as every saver in this package does.
        frameService.upsertFrames(mqttFrames, false);
    }
}
