/*
 * Saves parsed Fatek frame templates as a whole list rather than one at a time, so the
 * frame-template importer can persist them in batches through the service.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekFrameTemplateSaveListener implements BatchSaver<FatekFrameTemplate> {

    @Autowired
    private FatekTemplateService templateService;

    @Override
    public void saveBatch(List<FatekFrameTemplate> batch) {
        // The whole batch goes to the service in one call; an empty list is passed on unchanged.
        templateService.upsertFrameTemplates(batch);
    }
}
