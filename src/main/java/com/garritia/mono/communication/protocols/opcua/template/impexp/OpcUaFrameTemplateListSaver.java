/*
 * Supplies the batch-saving step of the OPC UA frame template import. It passes the whole list to
 * the template service's frame upsert in one call.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * {@code OpcUaFrameTemplateListSaver} is responsible for saving {@link OpcUaFrameTemplate} list 
 * with using its {@link OpcUaTemplateService}.
 */
@Component
@AllArgsConstructor
public class OpcUaFrameTemplateListSaver implements BatchSaver<OpcUaFrameTemplate> {

    /**
     * Set through the Lombok-generated all-args constructor, which is the only constructor Spring
     * can use for this bean.
     */
    private final OpcUaTemplateService templateService;

    @Override
    public void saveBatch(List<OpcUaFrameTemplate> templates) {
        templateService.upsertFrameTemplates(templates);
    }
}
