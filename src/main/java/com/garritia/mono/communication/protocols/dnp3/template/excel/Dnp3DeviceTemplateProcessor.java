/*
 * Saves imported device templates by passing a single template or a whole list to the matching
 * upsert method on Dnp3TemplateService. Holding both saver roles in one bean lets the import
 * pipeline save row by row or in batches through the same object.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3DeviceTemplateProcessor implements ModelSaver<Dnp3DeviceTemplate>, BatchSaver<Dnp3DeviceTemplate> {

    @Autowired
    private Dnp3TemplateService templateService;

    @Override
    public void saveModel(Dnp3DeviceTemplate deviceTemplate) {
        templateService.upsertDeviceTemplate(deviceTemplate);
    }

    @Override
    public void saveBatch(List<Dnp3DeviceTemplate> deviceTemplates) {
        // The list is forwarded as is; this method adds no filtering or deduplication.
        templateService.upsertDeviceTemplates(deviceTemplates);
    }
}
