/*
 * Passes each frame template on its own to LocalTemplateService.upsertFrameTemplate; this is the
 * one-item path beside the batch saver.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves local frame templates read from an imported sheet.
 *
 */
@Component
public class LocalFrameTemplateSaver implements ModelSaver<LocalFrameTemplate> {

    @Autowired
    LocalTemplateService templateService;

    @Override
    public void saveModel(LocalFrameTemplate frameTemplate) {
        templateService.upsertFrameTemplate(frameTemplate);
    }

}
