/*
 * Saves one imported MqttDeviceTemplate at a time by handing it to the device template service and
 * returning what that service saved.
 */
package com.garritia.mono.communication.protocols.mqtt.template.impexp;

import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MqttDeviceTemplateImportProcessor implements ItemSaver<MqttDeviceTemplate> {

    /**
     * Injected by Spring after construction, so save must not run before the bean is fully wired.
     */
    @Autowired
    MqttDeviceTemplateService deviceTemplateService;

    @Override
    public MqttDeviceTemplate save(MqttDeviceTemplate item) {
        // Returns the service's result, not the argument.
        return deviceTemplateService.saveDeviceTemplate(item);
    }
}
