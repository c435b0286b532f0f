/*
 * Spring component that saves one imported IEC104 frame template at a time by delegating to the
 * template service's single-item frame upsert.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104FrameTemplateSaver implements ModelSaver<Iec104FrameTemplate> {

    @Autowired
    Iec104TemplateService frameTemplateService;

    @Override
    public void saveModel(Iec104FrameTemplate iec104FrameTemplate) {
        // Insert or update of an existing frame template is left to upsertFrameTemplate.
        frameTemplateService.upsertFrameTemplate(iec104FrameTemplate);
    }
}
