/*
 * Saves each imported IEC 61850 variable template by passing it to the template manager. Lombok's
 * RequiredArgsConstructor generates a constructor that injects the final manager field.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.service.Iec61850TemplateManager;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class Iec61850VariableTemplateSaver implements ModelSaver<Iec61850VariableTemplate>  {

    private final Iec61850TemplateManager templateManager;

    @Override
    public void saveModel(Iec61850VariableTemplate model) {
        // Saving goes through the template manager's save, while the frame service's hook uses
        // persist instead.
        this.templateManager.save(model);
    }
}
