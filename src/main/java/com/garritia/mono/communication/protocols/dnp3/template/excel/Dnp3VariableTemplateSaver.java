/*
 * Saves imported variable templates by passing one item or a whole list to the variable upsert
 * methods of Dnp3TemplateService. One bean fills both saver roles, so single and batch saves go
 * through the same service.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableTemplateSaver implements ModelSaver<Dnp3VariableTemplate>, BatchSaver<Dnp3VariableTemplate> {

    @Autowired
    private Dnp3TemplateService templateService;

    @Override
    public void saveModel(Dnp3VariableTemplate item) {
        templateService.upsertVariableTemplate(item);
    }

    @Override
    public void saveBatch(List<Dnp3VariableTemplate> items) {
        // The list is passed through unchanged in one service call.
        templateService.upsertVariableTemplates(items);
    }
}
