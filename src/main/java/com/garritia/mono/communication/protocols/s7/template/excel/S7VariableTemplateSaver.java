/*
 * Lets the Excel import save a whole list of parsed S7 variable templates in one call, handing the
 * list to S7VariableTemplateService.saveAll.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7VariableTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves all imported S7 variable templates through {@link S7VariableTemplateService}.
 */
@Component
public class S7VariableTemplateSaver implements BatchSaver<S7VariableTemplate> {

    @Autowired
    private S7VariableTemplateService variableTemplateService;

    /**
     * The list goes to the service unchanged, so its order and any empty list reach saveAll as
     * given.
     */
    @Override
    public void saveAll(List<S7VariableTemplate> items) {
        variableTemplateService.saveAll(items);
    }
}
