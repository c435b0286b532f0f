/*
 * Lets the Excel import save a whole list of parsed S7 device templates in one call, handing the
 * list to S7DeviceTemplateService.saveAll.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7DeviceTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves all imported S7 device templates through {@link S7DeviceTemplateService}.
 */
@Component
public class S7DeviceTemplateSaver implements BatchSaver<S7DeviceTemplate> {

    @Autowired
    private S7DeviceTemplateService deviceTemplateService;

    /**
     * Nothing is filtered or checked here; empty or null lists get whatever handling the service's
     * saveAll gives them.
     */
    @Override
    public void saveAll(List<S7DeviceTemplate> items) {
        deviceTemplateService.saveAll(items);
    }
}
