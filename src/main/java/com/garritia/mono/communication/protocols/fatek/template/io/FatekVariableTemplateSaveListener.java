/*
 * Lets the shared row importer save Fatek variable templates one at a time, passing each to the
 * template service.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekVariableTemplateSaveListener implements ModelSaver<FatekVariableTemplate> {

    @Autowired
    FatekTemplateService templateService;

    @Override
    public void saveModel(FatekVariableTemplate fatekVariableTemplate) {
        // Called once per template, so a sheet of N rows leads to N separate service calls.
        templateService.upsertVariableTemplate(fatekVariableTemplate);
    }
}
