/*
 * Lets the Excel import save S7 device templates one at a time, passing each to
 * S7DeviceTemplateService and handing back what the service returns.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7DeviceTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Persists the imported S7 device template and returns the saved version.
 */
@Component
public class S7DeviceTemplateProcessor implements ItemSaver<S7DeviceTemplate> {

    @Autowired
    private S7DeviceTemplateService deviceTemplateService;

    /**
     * The returned object comes from the service, so callers should keep using it rather than the
     * argument they passed in.
     */
    @Override
    public S7DeviceTemplate save(S7DeviceTemplate item) {
        return deviceTemplateService.save(item);
    }
}
