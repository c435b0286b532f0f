/*
 * Connects the row-import framework's per-model save callback to the S7 template service, so each
 * device template reported through onSaved is upserted on its own, one call per model.
 */
package com.garritia.mono.communication.protocols.s7.template.importer;

import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7TemplateService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceTemplateSaveListener implements ModelSaver<S7DeviceTemplate> {
    @Autowired
    S7TemplateService templateService;

    @Override
    public void onSaved(S7DeviceTemplate deviceTemplate) {
        templateService.upsertDeviceTemplate(deviceTemplate);
    }
}
