/*
 * Acts as the per-item saver for imported OPC DA device templates. Each template is passed to
 * OpcDaTemplateService.preprocess, and the result of that call is returned; nothing is stored
 * here.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceTemplatePreprocessor implements ItemSaver<OpcDaDeviceTemplate> {

    /**
     * Service to perform dt-related operations
     */
    @Autowired
    private OpcDaTemplateService deviceTemplateService;

    /**
     * Returns the service's result, which may be a different object from the argument.
     */
    @Override
    public OpcDaDeviceTemplate save(OpcDaDeviceTemplate deviceTemplate) {
        return this.deviceTemplateService.preprocess(deviceTemplate);
    }
}
