/*
 * Adapts Iec104VariableTemplateService to the BatchSaver interface, so the variable template
 * importer saves its whole collected list through one service call.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.service.Iec104VariableTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableTemplateSaver
        implements BatchSaver<Iec104VariableTemplate> {

    /**
     * Only set once Spring injects it, so saveAll needs a container-managed instance.
     */
    @Autowired
    private Iec104VariableTemplateService variableTemplateService;

    @Override
    public void saveAll(List<Iec104VariableTemplate> variableTemplate) {
        // The list is passed through as it comes, so the service alone decides how an empty or
        // null list is handled.
        variableTemplateService.saveAll(variableTemplate);
    }

}
