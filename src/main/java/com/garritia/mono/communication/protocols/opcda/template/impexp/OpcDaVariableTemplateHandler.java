/*
 * Saves one parsed OPC DA variable template through the ModelSaver hook by passing it to the
 * template service's upsertVariableTemplate.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableTemplateHandler implements ModelSaver<OpcDaVariableTemplate> {

    /**
     * Injected by Spring after construction; null if the handler is created with new.
     */
    @Autowired
    OpcDaTemplateService templateService;

    @Override
    public void saveModel(OpcDaVariableTemplate model) {
        templateService.upsertVariableTemplate(model);
    }
}
