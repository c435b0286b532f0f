/*
 * Saves imported variable templates as one batch by handing the whole list to the variable
 * template service in a single call.
 */
package com.garritia.mono.communication.protocols.iec61850.template.impexp;

import com.garritia.mono.communication.protocols.iec61850.template.services.Iec61850VariableTemplateService;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850VariableTemplateSaver implements BatchSaver<Iec61850VariableTemplate> {

    @Autowired
    private Iec61850VariableTemplateService variableService;

    @Override
    public void saveAll(List<Iec61850VariableTemplate> variableTemplates) {
        variableService.saveAll(variableTemplates);
    }
}
