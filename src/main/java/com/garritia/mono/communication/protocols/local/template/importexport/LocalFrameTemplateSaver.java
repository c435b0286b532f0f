/*
 * Batch-save step for frame templates from an import sheet, handing the whole list to
 * LocalFrameTemplateService.saveAll.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalFrameTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalFrameTemplateSaver implements BatchSaver<LocalFrameTemplate> {

    @Autowired
    private LocalFrameTemplateService frameTemplateService;

    @Override
    public void saveAll(List<LocalFrameTemplate> items) {
        // One service call covers the whole list, unlike LocalFrameTemplateProcessor, which saves
        // each item separately.
        frameTemplateService.saveAll(items);
    }
}
