/*
 * Spring component that saves one imported IEC104 device template at a time through the template
 * service's single-item upsert, the per-model counterpart of the device template list saver.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceTemplateSaver implements ModelSaver<Iec104DeviceTemplate> {

    @Autowired
    Iec104TemplateService deviceTemplateService;

    @Override
    public void saveModel(Iec104DeviceTemplate iec104DeviceTemplate) {
        // Whether this inserts or updates is decided by upsertDeviceTemplate, not here.
        deviceTemplateService.upsertDeviceTemplate(iec104DeviceTemplate);
    }
}
