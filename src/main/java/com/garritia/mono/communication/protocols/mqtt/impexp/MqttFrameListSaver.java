/*
 * Batch-save hook for imported MQTT frames, upserting the whole list through the connection
 * service in one call.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttFrameListSaver implements BatchSaver<MqttFrame> {

    @Autowired
    private MqttConnectionService frameService;

    /**
     * The false argument is forwarded as is, the same as in the other list savers.
     */
    @Override
    public void saveBatch(List<MqttFrame> models) {
        frameService.upsertFrames(models, false);
    }
}
