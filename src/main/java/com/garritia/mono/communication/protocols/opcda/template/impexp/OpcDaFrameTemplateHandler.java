/*
 * Saves one parsed OPC DA frame template through the ModelSaver hook by passing it to the template
 * service's upsertFrameTemplate.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameTemplateHandler implements ModelSaver<OpcDaFrameTemplate> {

    /**
     * Injected by Spring after construction; null if the handler is created with new.
     */
    @Autowired
    OpcDaTemplateService templateService;

    @Override
    public void saveModel(OpcDaFrameTemplate model) {
        templateService.upsertFrameTemplate(model);
    }
}
