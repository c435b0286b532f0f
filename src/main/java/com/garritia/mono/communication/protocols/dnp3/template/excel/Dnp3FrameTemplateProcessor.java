/*
 * Saves imported frame templates by passing a single template or a list to the frame upsert
 * methods of Dnp3TemplateService. The same bean serves as both the single-item saver and the batch
 * saver.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3FrameTemplateProcessor implements ModelSaver<Dnp3FrameTemplate>, BatchSaver<Dnp3FrameTemplate> {

    @Autowired
    private Dnp3TemplateService templateService;

    @Override
    public void saveModel(Dnp3FrameTemplate frameTemplate) {
        templateService.upsertFrameTemplate(frameTemplate);
    }

    @Override
    public void saveBatch(List<Dnp3FrameTemplate> frameTemplates) {
        // The whole list goes to the service in one call, unchanged.
        templateService.upsertFrameTemplates(frameTemplates);
    }
}
