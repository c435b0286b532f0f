/*
 * This is the per-item save step for imported variable templates. Each item goes to
 * FatekVariableTemplateService.save, and its result is returned unchanged.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekVariableTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekVariableTemplateProcessor implements ItemSaver<FatekVariableTemplate> {

    /**
     * The service is injected into the field after construction, so process depends on Spring
     * having wired this bean first.
     */
    @Autowired
    private FatekVariableTemplateService variableTemplateService;

    @Override
    public FatekVariableTemplate process(FatekVariableTemplate item) {
        return variableTemplateService.save(item);
    }
}
