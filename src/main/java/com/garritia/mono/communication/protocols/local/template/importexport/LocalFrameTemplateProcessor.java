/*
 * Per-item save step for frame templates during import, saving each parsed LocalFrameTemplate on
 * its own through LocalFrameTemplateService.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalFrameTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalFrameTemplateProcessor implements ItemSaver<LocalFrameTemplate> {

    @Autowired
    private LocalFrameTemplateService frameTemplateService;

    @Override
    public LocalFrameTemplate process(LocalFrameTemplate item) {
        // Returns the object the service gives back, not the argument, so callers should use the
        // result.
        return frameTemplateService.save(item);
    }
}
