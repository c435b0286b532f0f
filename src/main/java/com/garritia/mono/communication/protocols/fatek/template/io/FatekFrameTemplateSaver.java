/*
 * Saves imported Fatek frame templates one at a time, passing each to
 * FatekTemplateService.upsertFrameTemplate, which decides how it is stored.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekFrameTemplateSaver implements ModelSaver<FatekFrameTemplate> {

    /**
     * Package-private field set by Spring; it stays unset when the saver is constructed directly.
     */
    @Autowired
    FatekTemplateService templateService;

    @Override
    public void saveModel(FatekFrameTemplate model) {
        templateService.upsertFrameTemplate(model);
    }
}
