/*
 * Lets the Excel import save a whole list of parsed S7 frame templates in one call, handing the
 * list to S7FrameTemplateService.saveAll.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7FrameTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves all imported S7 frame templates through {@link S7FrameTemplateService}.
 */
@Component
public class S7FrameTemplateSaver implements BatchSaver<S7FrameTemplate> {

    @Autowired
    private S7FrameTemplateService frameTemplateService;

    /**
     * No checks happen here; the list reaches the service exactly as the importer built it, empty
     * lists included.
     */
    @Override
    public void saveAll(List<S7FrameTemplate> items) {
        frameTemplateService.saveAll(items);
    }
}
