/*
 * Adapts Iec104DeviceTemplateService to the BatchSaver interface, so the device template importer
 * can hand over its whole list of processed templates in one call.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.service.Iec104DeviceTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceTemplateSaver implements BatchSaver<Iec104DeviceTemplate> {

    /**
     * Field injection leaves this null until Spring wires the bean, so saveAll only works on a
     * Spring-managed instance.
     */
    @Autowired
    private Iec104DeviceTemplateService deviceTemplateService;

    @Override
    public void saveAll(List<Iec104DeviceTemplate> deviceTemplates) {
        // The list goes to the service as is; handling of empty or null lists is up to the
        // service.
        deviceTemplateService.saveAll(deviceTemplates);
    }
}
