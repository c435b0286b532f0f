/*
 * Saves a single imported frame template through MqttDeviceTemplateService.upsertFrameTemplate and
 * returns the same instance it was given, not a value from the service.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FrameTemplateProcessor implements ItemSaver<MqttFrameTemplate> {
    @Autowired
    private MqttDeviceTemplateService frameTemplateService;

    @Override
    public MqttFrameTemplate save(MqttFrameTemplate item) {
        // The upsert is done by the service, so whether an existing frame template is matched and
        // updated depends on its rules.
        frameTemplateService.upsertFrameTemplate(item);
        return item;
    }
}
