/*
 * This is the per-item save step for imported frame templates. Each item goes to
 * FatekFrameTemplateService.save, and the returned object is passed back to the caller.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekFrameTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekFrameTemplateProcessor implements ItemSaver<FatekFrameTemplate> {

    /**
     * The service is injected into the field after construction, so process depends on Spring
     * having wired this bean first.
     */
    @Autowired
    private FatekFrameTemplateService frameTemplateService;

    @Override
    public FatekFrameTemplate process(FatekFrameTemplate item) {
        return frameTemplateService.save(item);
    }
}
