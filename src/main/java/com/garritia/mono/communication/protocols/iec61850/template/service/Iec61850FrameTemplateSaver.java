/*
 * A single-model saver for imported IEC 61850 frame templates that passes each model to
 * upsertFrameTemplate on the template manager.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class Iec61850FrameTemplateSaver implements ModelSaver<Iec61850FrameTemplate> {

    private final Iec61850TemplateManager templateManager;

    @Override
    public void saveModel(Iec61850FrameTemplate model) {
        this.templateManager.upsertFrameTemplate(model);
    }
}
