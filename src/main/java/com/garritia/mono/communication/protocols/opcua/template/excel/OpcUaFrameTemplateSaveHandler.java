/*
 * Saves imported OPC UA frame templates by handing the whole list to OpcUaTemplateService in one
 * saveAll call, without filtering or reordering it.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaFrameTemplateSaveHandler implements BatchSaver<OpcUaFrameTemplate> {

    @Autowired
    private OpcUaTemplateService frameTemplateService;

    @Override
    public void saveAll(List<OpcUaFrameTemplate> items) {
        frameTemplateService.saveAll(items);
    }

}
