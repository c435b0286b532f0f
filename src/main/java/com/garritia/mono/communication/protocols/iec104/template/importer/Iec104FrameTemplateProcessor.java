/*
 * Adapts Iec104FrameTemplateService to the ItemSaver interface, so each imported frame template
 * goes through the service's process step.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.service.Iec104FrameTemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104FrameTemplateProcessor implements ItemSaver<Iec104FrameTemplate> {

    /**
     * Injected by Spring after construction; it is null on an instance not created by the
     * container.
     */
    @Autowired
    private Iec104FrameTemplateService frameTemplateService;

    @Override
    public Iec104FrameTemplate process(Iec104FrameTemplate item) {
        // Whatever the service returns replaces the item in the rest of the import.
        return frameTemplateService.process(item);
    }
}
