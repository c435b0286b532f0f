/*
 * Saves a whole list of imported variable templates with one call to
 * MqttDeviceTemplateService.upsertVariableTemplates. It is the batch counterpart of
 * VariableTemplateProcessor, which upserts one item per call.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VariableTemplateSaver implements BatchSaver<MqttVariableTemplate> {
    @Autowired
    private MqttDeviceTemplateService variableTemplateService;
    @Override
    public void saveAll(List<MqttVariableTemplate> items) {
        // The list is passed on as it is, with nothing filtered or checked, so an empty or null
        // list reaches the service unchanged.
        variableTemplateService.upsertVariableTemplates(items);
    }
}
