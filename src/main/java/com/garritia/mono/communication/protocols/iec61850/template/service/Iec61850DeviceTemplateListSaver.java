/*
 * A batch saver for imported IEC 61850 device templates: the whole list goes to
 * upsertDeviceTemplates on the template manager in one call.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class Iec61850DeviceTemplateListSaver implements BatchSaver<Iec61850DeviceTemplate> {

    private final Iec61850TemplateManager templateManager;

    @Override
    public void saveBatch(List<Iec61850DeviceTemplate> models) {
        this.templateManager.upsertDeviceTemplates(models);
    }
}
