/*
 * Passes each imported MQTT device template, one at a time, to the shared
 * MqttDeviceTemplateService through its upsertDeviceTemplate method.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttDeviceTemplateListener implements ModelSaver<MqttDeviceTemplate> {

    /**
     * Spring sets this field after construction, so it stays null if the class is built with new
     * outside the container.
     */
    @Autowired
    MqttDeviceTemplateService templateService;

    @Override
    public void saveModel(MqttDeviceTemplate template) {
        templateService.upsertDeviceTemplate(template);
    }
}
