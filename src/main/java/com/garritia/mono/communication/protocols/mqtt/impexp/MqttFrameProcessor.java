package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.services.MqttFrameService;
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
    private MqttFrameService frameService;

    @Override
    public MqttFrame save(MqttFrame frame) {
        return frameService.upsertFrame(frame, false);
    }
}
