/*
 * Saves a batch of imported MqttFrameTemplate items in one call by passing the list to the device
 * template service's frame upsert.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttFrameTemplateImportSaver implements BatchSaver<MqttFrameTemplate> {
    /**
     * Despite the field name, this is the device template service, which is where
     * upsertFrameTemplates is called.
     */
    @Autowired
    private MqttDeviceTemplateService frameTemplateService;

    @Override
    public void saveAll(List<MqttFrameTemplate> items) {
        frameTemplateService.upsertFrameTemplates(items);
    }
}
