/*
 * Batch-save step for device templates read from an import sheet, handing the whole list to
 * LocalDeviceTemplateService.saveAll in one call.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalDeviceTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@link Component} class for {@link LocalDeviceTemplate} batch saver.
 *
 */
@Component
public class LocalDeviceTemplateSaver implements BatchSaver<LocalDeviceTemplate> {

    @Autowired
    private LocalDeviceTemplateService deviceTemplateService;

    @Override
    public void saveAll(List<LocalDeviceTemplate> items) {
        // The list is passed on unchanged, so the service's saveAll decides what happens with an
        // empty list or a failing item.
        deviceTemplateService.saveAll(items);
    }
}
