/*
 * Forwards a whole list of parsed variable templates to
 * LocalTemplateService.upsertVariableTemplates in one call.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalVariableTemplateListSaver implements BatchSaver<LocalVariableTemplate> {

    @Autowired
    private LocalTemplateService templateService;

    @Override
    public void saveBatch(List<LocalVariableTemplate> localVariableTemplates) {
        // The list is handed on as received, and this class does no per-item work.
        templateService.upsertVariableTemplates(localVariableTemplates);
    }
}
