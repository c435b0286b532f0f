/*
 * Supplies the batch-saving step of the OPC UA device template import. It passes a whole list of
 * templates to the template service's device upsert in a single call.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * {@code OpcUaDeviceTemplateListSaver} is responsible for saving {@link OpcUaDeviceTemplate} list 
 * with using its {@link OpcUaTemplateService}.
 */
@Component
public class OpcUaDeviceTemplateListSaver implements BatchSaver<OpcUaDeviceTemplate> {

    private final OpcUaTemplateService templateService;

    public OpcUaDeviceTemplateListSaver(OpcUaTemplateService templateService) {
        this.templateService = templateService;
    }

    @Override
    public void saveBatch(List<OpcUaDeviceTemplate> templates) {
        // The list is forwarded as given; how empty or repeated entries are treated is decided
        // inside the service.
        templateService.upsertDeviceTemplates(templates);
    }
}
