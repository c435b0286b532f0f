/*
 * Adapts Iec104VariableTemplateService to the ItemSaver interface, so each imported variable
 * template runs through the service's process step.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.service.Iec104VariableTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableTemplateProcessor
        implements ItemSaver<Iec104VariableTemplate> {

    /**
     * Field injection by Spring; the field stays null on an instance created outside the
     * container.
     */
    @Autowired
    private Iec104VariableTemplateService variableTemplateService;

    @Override
    public Iec104VariableTemplate process(Iec104VariableTemplate variableTemplate) {
        // The returned object, not necessarily the argument, is what the import carries on with.
        return variableTemplateService.process(variableTemplate);
    }

}
