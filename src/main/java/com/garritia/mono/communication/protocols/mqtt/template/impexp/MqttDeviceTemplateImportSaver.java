/*
 * Saves a whole batch of imported MqttDeviceTemplate items in one call by delegating to the device
 * template service's upsert.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttDeviceTemplateImportSaver implements BatchSaver<MqttDeviceTemplate> {
    @Autowired
    private MqttDeviceTemplateService deviceTemplateService;

    @Override
    public void saveAll(List<MqttDeviceTemplate> items) {
        // Upsert lets rows that match existing templates update them rather than fail as
        // duplicates.
        deviceTemplateService.upsertDeviceTemplates(items);
    }
}
