/*
 * Forwards the full list to LocalTemplateService.upsertFrameTemplates in a single call.
 * Insert-or-update handling for the whole batch therefore rests with the service.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a batch of local frame templates read from an imported sheet.
 *
 */

@Component
public class LocalFrameTemplateListSaver implements
        BatchSaver<LocalFrameTemplate> {

    @Autowired
    private LocalTemplateService templateService;

    @Override
    public void saveBatch(List<LocalFrameTemplate> frameTemplates) {
        // The list is handed on exactly as received, with no copying, filtering or per-item work.
        templateService.upsertFrameTemplates(frameTemplates);
    }
}
