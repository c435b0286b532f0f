/*
 * Saves a whole batch of imported MQTT devices in one call by passing the list to upsertDevices on
 * the services-package MqttConnectionService, which is not the importer class of the same name.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttDeviceListSaver implements BatchSaver<MqttDevice> {
    /**
     * Field injection leaves deviceService null until Spring wires this bean, so saveBatch needs a
     * container-managed instance.
     */
    @Autowired
    private MqttConnectionService deviceService;

    @Override
    public void saveBatch(List<MqttDevice> modelList) {
        deviceService.upsertDevices(modelList,false);

    }
}
