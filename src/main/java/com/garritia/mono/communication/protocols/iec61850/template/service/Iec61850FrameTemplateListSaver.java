/*
 * A batch saver for imported IEC 61850 frame templates: the whole list goes to
 * upsertFrameTemplates on the template manager in one call.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class Iec61850FrameTemplateListSaver implements BatchSaver<Iec61850FrameTemplate> {

    private final Iec61850TemplateManager templateManager;

    @Override
    public void saveBatch(List<Iec61850FrameTemplate> models) {
        this.templateManager.upsertFrameTemplates(models);
    }
}
