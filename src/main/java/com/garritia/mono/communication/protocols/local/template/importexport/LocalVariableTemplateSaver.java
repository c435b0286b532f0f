/*
 * Batch-save step for variable templates from an import sheet, passing the whole list to
 * LocalVariableTemplateService.saveAll.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalVariableTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalVariableTemplateSaver
        implements BatchSaver<LocalVariableTemplate> {

    @Autowired
    private LocalVariableTemplateService variableTemplateService;

    @Override
    public void saveAll(List<LocalVariableTemplate> items) {
        // One call covers the whole list, in contrast to LocalVariableTemplateProcessor, which
        // saves items singly.
        variableTemplateService.saveAll(items);
    }
}
