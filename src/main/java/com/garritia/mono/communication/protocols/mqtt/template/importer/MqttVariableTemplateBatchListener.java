/*
 * Saves a whole list of imported MQTT variable templates in one call to upsertVariableTemplates.
 * MqttVariableTemplateListener saves them one by one instead.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttVariableTemplateBatchListener implements BatchSaver<MqttVariableTemplate> {

    /**
     * Field-injected by Spring, so it is null until the bean is wired.
     */
    @Autowired
    private MqttDeviceTemplateService templateService;

    @Override
    public void saveBatch(List<MqttVariableTemplate> templates) {
        templateService.upsertVariableTemplates(templates);
    }
}
