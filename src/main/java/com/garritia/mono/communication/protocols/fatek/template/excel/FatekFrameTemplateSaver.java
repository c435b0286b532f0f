/*
 * This is the batch save step for imported frame templates. The full list is handed to
 * FatekFrameTemplateService.saveAll in a single call.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.services.FatekFrameTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekFrameTemplateSaver implements BatchSaver<FatekFrameTemplate> {
    /**
     * The service is injected into the field after construction, so saveAll depends on Spring
     * having wired this bean first.
     */
    @Autowired
    private FatekFrameTemplateService frameTemplateService;

    @Override
    public void saveAll(List<FatekFrameTemplate> items) {
        frameTemplateService.saveAll(items);
    }
}
