/*
 * Saves imported OPC UA variable templates by passing the whole list unchanged to
 * OpcUaTemplateService.saveAll. It uses the same service type as the frame template handler.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableTemplateSaveHandler implements BatchSaver<OpcUaVariableTemplate> {

    @Autowired
    private OpcUaTemplateService variableTemplateService;

    @Override
    public void saveAll(List<OpcUaVariableTemplate> items) {
        variableTemplateService.saveAll(items);
    }

}
