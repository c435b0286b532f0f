/*
 * Lets the shared row importer save device templates one by one through the ModelSaver interface,
 * passing each template to the Fatek template service.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekDeviceTemplateSaveListener implements ModelSaver<FatekDeviceTemplate> {

    @Autowired
    FatekTemplateService templateService;

    @Override
    public void saveModel(FatekDeviceTemplate fatekDeviceTemplate) {
        // Each template is passed to the service on its own; there is no batching for device
        // templates.
        templateService.upsertDeviceTemplate(fatekDeviceTemplate);
    }
}
