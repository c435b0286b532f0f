/*
 * Saves one imported variable template through MqttDeviceTemplateService.upsertVariableTemplate,
 * then returns the argument itself rather than anything the service produces.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VariableTemplateProcessor implements ItemSaver<MqttVariableTemplate> {
    @Autowired
    private MqttDeviceTemplateService variableTemplateService;
    @Override
    public MqttVariableTemplate save(MqttVariableTemplate item) {
        // Each call upserts exactly one item; for many rows at once, VariableTemplateSaver passes
        // the whole list in a single service call.
        variableTemplateService.upsertVariableTemplate(item);
        return item;
    }
}
