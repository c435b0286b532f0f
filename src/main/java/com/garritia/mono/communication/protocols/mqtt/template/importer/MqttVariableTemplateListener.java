/*
 * Passes each imported MQTT variable template, one at a time, to upsertVariableTemplate on the
 * shared template service.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttVariableTemplateListener implements ModelSaver<MqttVariableTemplate> {

    /**
     * Spring sets this field after construction, so it is null outside the container.
     */
    @Autowired
    MqttDeviceTemplateService templateService;

    @Override
    public void saveModel(MqttVariableTemplate template) {
        templateService.upsertVariableTemplate(template);
    }
}
