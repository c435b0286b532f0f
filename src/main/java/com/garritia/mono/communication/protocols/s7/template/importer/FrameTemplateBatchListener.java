/*
 * Hands each batch of frame templates collected by the row importer to the S7 template service in
 * a single call to its frame-template upsert, the same way the device-template batch listener
 * handles device templates.
 */
package com.garritia.mono.communication.protocols.s7.template.importer;

import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7TemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FrameTemplateBatchListener implements BatchSaver<S7FrameTemplate> {
    /**
     * The service is used to process frame template.
     */
    @Autowired
    private S7TemplateService templateService;

    @Override
    public void saveBatch(List<S7FrameTemplate> list) {
        // The list arrives as the framework collected it and is passed on unchanged.
        templateService.upsertFrameTemplates(list);
    }
}
