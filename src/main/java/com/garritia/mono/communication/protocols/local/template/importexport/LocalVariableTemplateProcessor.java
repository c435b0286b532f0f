/*
 * Per-item save step for variable templates during import, saving each one on its own through
 * LocalVariableTemplateService.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalVariableTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalVariableTemplateProcessor  implements ItemSaver<LocalVariableTemplate> {

    @Autowired
    LocalVariableTemplateService variableTemplateService;

    @Override
    public LocalVariableTemplate process(LocalVariableTemplate item) {
        // Returns the service's result. The service field is injected after construction, so
        // outside Spring it is null here.
        return variableTemplateService.save(item);
    }
}
