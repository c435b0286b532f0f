/*
 * Batch saver for device templates read from a spreadsheet. saveAll hands the whole list to
 * OpcDaTemplateService in a single call and adds no filtering or per-item handling of its own.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceTemplateImporter implements BatchSaver<OpcDaDeviceTemplate> {

    @Autowired
    private OpcDaTemplateService deviceTemplateService;

    @Override
    public void saveAll(List<OpcDaDeviceTemplate> opcDaDeviceTemplateList) {
        deviceTemplateService.saveAll(opcDaDeviceTemplateList);
    }
}
