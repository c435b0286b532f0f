/*
 * Saves one imported frame template through the frame template service and returns the service's
 * result rather than the argument.
 */
package com.garritia.mono.communication.protocols.iec61850.template.impexp;

import com.garritia.mono.communication.protocols.iec61850.template.services.Iec61850FrameTemplateService;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameTemplateSaver implements ItemSaver<Iec61850FrameTemplate> {

    /**
     * Field-injected by Spring, so it is null if the class is built with new outside the
     * container.
     */
    @Autowired
    private Iec61850FrameTemplateService frameService;

    @Override
    public Iec61850FrameTemplate save(Iec61850FrameTemplate frameTemplate) {
        return frameService.save(frameTemplate);
    }
}
