/*
 * Acts as the per-item saver for imported OPC DA variable templates. Each template is passed to
 * OpcDaTemplateService.preprocess, and whatever that call returns is handed back; nothing is
 * stored here.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableTemplatePreprocessor implements ItemSaver<OpcDaVariableTemplate> {

    /**
     * Service to perform vt-related operations
     */
    @Autowired
    private OpcDaTemplateService variableTemplateService;

    /**
     * Returns the service's result, which may be a different object from the argument.
     */
    @Override
    public OpcDaVariableTemplate save(OpcDaVariableTemplate variableTemplate) {
        return this.variableTemplateService.preprocess(variableTemplate);
    }
}
