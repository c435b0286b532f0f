/*
 * Single-model saver for IEC 104 variable templates, passing each template on its own to the
 * template service's upsert, where persistence happens.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Iec104VariableTemplateSaver implements ModelSaver<Iec104VariableTemplate> {

    private final Iec104TemplateService templateService;

    public Iec104VariableTemplateSaver(Iec104TemplateService templateService) {
        this.templateService = templateService;
    }

    @Override
    public void saveModel(Iec104VariableTemplate variableTemplate) {
        // One call per template, unlike the frame templates, whose saver sends a whole list at
        // once.
        templateService.upsertVariableTemplate(variableTemplate);
    }
}
