/*
 * This is the batch save step for imported variable templates. The whole list is passed to
 * FatekVariableTemplateService.saveAll in one call, with nothing returned.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekVariableTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekVariableTemplateSaver implements BatchSaver<FatekVariableTemplate> {
    /**
     * The service is injected into the field after construction, so saveAll depends on Spring
     * having wired this bean first.
     */
    @Autowired
    private FatekVariableTemplateService variableTemplateService;

    @Override
    public void saveAll(List<FatekVariableTemplate> items) {
        variableTemplateService.saveAll(items);
    }
}
