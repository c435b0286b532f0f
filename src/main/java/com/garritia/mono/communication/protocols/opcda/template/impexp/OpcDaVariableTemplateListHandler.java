/*
 * Implements BatchSaver for variable templates by passing the whole list to the template service's
 * upsertVariableTemplates in one call.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableTemplateListHandler implements BatchSaver<OpcDaVariableTemplate> {

    @Autowired
    private OpcDaTemplateService templateService;

    @Override
    public void saveBatch(List<OpcDaVariableTemplate> batch) {
        // The list goes on unchanged; an empty list reaches the service as is.
        templateService.upsertVariableTemplates(batch);
    }
}
