/*
 * Implements the row import framework's BatchSaver for device templates by passing the whole list
 * to the template service's upsertDeviceTemplates in one call.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceTemplateListHandler implements BatchSaver<OpcDaDeviceTemplate> {
    @Autowired
    private OpcDaTemplateService templateService;

    @Override
    public void saveBatch(List<OpcDaDeviceTemplate> batch) {
        // No filtering, splitting or copying happens here; an empty list is passed on unchanged
        // and the service decides what that means.
        templateService.upsertDeviceTemplates(batch);
    }
}
