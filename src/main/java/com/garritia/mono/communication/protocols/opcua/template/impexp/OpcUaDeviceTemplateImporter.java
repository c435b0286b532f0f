/*
 * Saves each imported device template by passing it to OpcUaTemplateService as an upsert. The
 * class itself keeps no state beyond that service reference.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceTemplateImporter implements ModelSaver<OpcUaDeviceTemplate> {

    /**
     * Injected by Spring through the constructor and never reassigned.
     */
    private final OpcUaTemplateService templateService;

    /**
     * <p>Constructor for OpcUaDeviceTemplateImporter.</p>
     *
     * @param templateService a {@link com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService} object.
     */
    public OpcUaDeviceTemplateImporter(OpcUaTemplateService templateService) {
        this.templateService = templateService;
    }

    /** {@inheritDoc} */
    @Override
    public void saveModel(OpcUaDeviceTemplate deviceTemplate) {
        // Whether the template is inserted or an existing one is updated is decided inside
        // upsertDeviceTemplate; no checks are made here first.
        templateService.upsertDeviceTemplate(deviceTemplate);
    }
}
