/*
 * Batch saver for device templates: it passes the whole parsed list to
 * LocalTemplateService.upsertDeviceTemplates in a single call.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalDeviceTemplateListSaver implements BatchSaver<LocalDeviceTemplate> {

    @Autowired
    private LocalTemplateService templateService;

    @Override
    public void saveBatch(List<LocalDeviceTemplate> deviceTemplates) {
        // No copying, filtering or per-item work happens here; the list goes to the service
        // exactly as received.
        templateService.upsertDeviceTemplates(deviceTemplates);
    }
}
