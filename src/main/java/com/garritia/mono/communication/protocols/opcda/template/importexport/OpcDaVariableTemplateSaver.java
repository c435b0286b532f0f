/*
 * Acts as the batch saver for imported OPC DA variable templates. It hands the whole list to
 * OpcDaTemplateService.saveAll in one call instead of saving the templates one at a time.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableTemplateSaver implements BatchSaver<OpcDaVariableTemplate> {

    /**
     * Service to perform vt-related operations
     */
    @Autowired
    private OpcDaTemplateService variableTemplateService;

    /**
     * The list is passed as-is; how an empty list or a failure is handled is up to the service.
     */
    @Override
    public void saveAll(List<OpcDaVariableTemplate> items) {
        this.variableTemplateService.saveAll(items);
    }
}
