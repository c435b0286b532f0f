/*
 * Saves one imported MQTT device at a time through MqttConnectionService.upsertDevice and then
 * returns it.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link ItemSaver} for saving
 * {@link MqttDevice} parsed from the excel.
 *
 */
@Component
public class MqttDeviceProcessor implements ItemSaver<MqttDevice> {

    @Autowired
    private MqttConnectionService deviceService;

    @Override
    public MqttDevice save(MqttDevice device) {
        deviceService.upsertDevice(device, false);
        // The upsert result is not used; the caller gets back the same device object it passed in.
        return device;
    }
}
