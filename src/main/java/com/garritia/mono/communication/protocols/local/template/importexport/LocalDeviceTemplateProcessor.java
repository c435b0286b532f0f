/*
 * Acts as the per-item save step of the local device template import. Each template mapped from a
 * sheet row is passed to the template service, and the service's result is returned to the import
 * pipeline as the saved item.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalDeviceTemplateService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalDeviceTemplateProcessor implements ItemSaver<LocalDeviceTemplate> {

    @Autowired
    private LocalDeviceTemplateService deviceTemplateService;

    @Override
    public LocalDeviceTemplate process(
            LocalDeviceTemplate localDeviceTemplate) {
        return deviceTemplateService.processTemplate(localDeviceTemplate);
    }

}
