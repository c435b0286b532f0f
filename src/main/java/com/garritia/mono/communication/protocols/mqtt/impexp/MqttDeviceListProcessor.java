/*
 * Saves a whole batch of imported MQTT devices with one call to the upsertDevices method of
 * MqttConnectionService.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of
 * {@link BatchSaver} for saving list of
 * {@link MqttDevice} parsed from the excel.
 *
 */
@Component
public class MqttDeviceListProcessor implements BatchSaver<MqttDevice> {

    /**
     * The field is typed MqttConnectionService, so device upserts go through the connection
     * service.
     */
    @Autowired
    private MqttConnectionService deviceService;

    @Override
    public void saveAll(List<MqttDevice> mqttDevices) {
        // Passes false as the second argument, the same flag that every saver in this package
        // passes; its meaning is defined by the service.
        deviceService.upsertDevices(mqttDevices, false);
    }
}
