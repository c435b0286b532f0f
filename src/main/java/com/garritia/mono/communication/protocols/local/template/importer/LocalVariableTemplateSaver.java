/*
 * Saves one variable template at a time by delegating to
 * LocalTemplateService.upsertVariableTemplate.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalVariableTemplateSaver implements
        ModelSaver<LocalVariableTemplate> {

    @Autowired
    LocalTemplateService templateService;

    @Override
    public void saveModel(LocalVariableTemplate entry) {
        templateService.upsertVariableTemplate(entry);
    }
}
