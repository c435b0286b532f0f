/*
 * Adapts Iec104DeviceTemplateService to the ItemSaver interface, so the device template importer
 * can pass each parsed template through the service's process step.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.service.Iec104DeviceTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceTemplateProcessor implements ItemSaver<Iec104DeviceTemplate> {

    /**
     * Field injection leaves this null until Spring wires the bean, so an instance created with
     * new would throw on its first process call.
     */
    @Autowired
    private Iec104DeviceTemplateService deviceTemplateService;

    @Override
    public Iec104DeviceTemplate process(Iec104DeviceTemplate deviceTemplate) {
        // The service's return value is handed back unchanged, so the importer continues with that
        // object, which need not be the input instance.
        return deviceTemplateService.process(deviceTemplate);
    }
}
