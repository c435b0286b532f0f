/*
 * Implements BatchSaver for frame templates by handing the whole list to the template service's
 * upsertFrameTemplates in one call.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameTemplateListHandler implements BatchSaver<OpcDaFrameTemplate> {

    @Autowired
    OpcDaTemplateService templateService;

    @Override
    public void saveBatch(List<OpcDaFrameTemplate> batch) {
        // The list is passed on unchanged; an empty list reaches the service as is.
        templateService.upsertFrameTemplates(batch);
    }
}
