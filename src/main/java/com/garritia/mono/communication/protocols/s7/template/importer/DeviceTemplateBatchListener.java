/*
 * Adapts the row-import framework's batch-saving hook to the S7 template service, so each batch of
 * device templates handed to saveBatch is passed whole to the service's device-template upsert.
 */
package com.garritia.mono.communication.protocols.s7.template.importer;

import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7TemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceTemplateBatchListener implements BatchSaver<S7DeviceTemplate> {
    @Autowired
    private S7TemplateService templateService;
    @Override
    public void saveBatch(List<S7DeviceTemplate> elements) {
        // The list goes to the service in one call and is not filtered or copied here.
        templateService.upsertDeviceTemplates(elements);
    }
}
