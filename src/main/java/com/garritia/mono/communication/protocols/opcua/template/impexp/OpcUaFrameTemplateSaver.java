/*
 * Supplies the single-item saving step of the OPC UA frame template import by forwarding one
 * template to the service's frame upsert; the list saver covers the batch path.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * {@code OpcUaFrameTemplateSaver} is responsible for saving {@link OpcUaFrameTemplate} 
 * with using its {@link OpcUaTemplateService}.
 */
@Component
@AllArgsConstructor
public class OpcUaFrameTemplateSaver implements ModelSaver<OpcUaFrameTemplate> {

    /**
     * Injected through the Lombok-generated constructor; the class keeps no other state.
     */
    private final OpcUaTemplateService templateService;

    @Override
    public void saveModel(OpcUaFrameTemplate model) {
        templateService.upsertFrameTemplate(model);
    }
}
