/*
 * Acts as the per-item saver for imported OPC DA frame templates. Each template is passed to
 * OpcDaTemplateService.preprocess, and whatever that call returns is handed back; nothing is
 * stored here.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameTemplatePreprocessor implements ItemSaver<OpcDaFrameTemplate> {

    /**
     * Service to perform ft-related operations
     */
    @Autowired
    private OpcDaTemplateService frameTemplateService;

    /**
     * Returns the service's result, which may be a different object from the argument.
     */
    @Override
    public OpcDaFrameTemplate save(OpcDaFrameTemplate frameTemplate) {
        return this.frameTemplateService.preprocess(frameTemplate);
    }
}
