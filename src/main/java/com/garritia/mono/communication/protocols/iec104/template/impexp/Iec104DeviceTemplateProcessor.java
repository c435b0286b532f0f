/*
 * Hooks IEC 104 device templates into the generic sheet importer. The injected extractor,
 * single-model saver and batch saver go straight to the base class. This class adds three things:
 * the import type it answers to, the name of the sheet it reads, and a preparation step that
 * passes each template to the template service.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceTemplateProcessor
        extends AbstractSheetImporter<Iec104DeviceTemplate> {

    private final Iec104TemplateService templateService;

    public Iec104DeviceTemplateProcessor(
            ModelExtractor<Iec104DeviceTemplate> modelExtractor,
            ModelSaver<Iec104DeviceTemplate> modelSaver,
            BatchSaver<Iec104DeviceTemplate> batchSaver,
            Iec104TemplateService templateService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }

    @Override
    public ImportExportType getCheckType() {
        // The frame and variable processors return the same type, so these three importers differ
        // only in model type, sheet name and preparation step.
        return ImportExportType.IEC104;
    }

    @Override
    public String getSheetName() {
        return DeviceGenerationRequest.m_yz("");
    }

    @Override
    protected void prepareItem(Iec104DeviceTemplate template) {
        templateService.processDeviceTemplate(template);
    }
}
