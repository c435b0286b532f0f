/*
 * Saves a whole list of imported MQTT frame templates in one call to upsertFrameTemplates.
 * MqttFrameTemplateListener is the one-model-at-a-time counterpart.
 */
package com.garritia.mono.communication.protocols.mqtt.template.importer;

import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttFrameTemplateBatchListener implements BatchSaver<MqttFrameTemplate> {

    /**
     * Field-injected by Spring, so it is null until the container has wired the bean.
     */
    @Autowired
    private MqttDeviceTemplateService templateService;

    @Override
    public void saveBatch(List<MqttFrameTemplate> templates) {
        templateService.upsertFrameTemplates(templates);
    }
}
