/*
 * Imports device templates through the generic AbstractSheetImporter, handing it the extractor,
 * single-model saver and batch saver it needs. This class supplies only the sheet name, the import
 * type and a per-model preparation step, which the template manager performs.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Imports the IEC 61850 device template sheet.
 */
@Component
public class Iec61850DeviceTemplateImporter extends AbstractSheetImporter<Iec61850DeviceTemplate> {

    private final Iec61850TemplateManager templateManager;

    public Iec61850DeviceTemplateImporter(ModelExtractor<Iec61850DeviceTemplate> modelExtractor, ModelSaver<Iec61850DeviceTemplate> modelSaver,
                                          BatchSaver<Iec61850DeviceTemplate> batchSaver, Iec61850TemplateManager templateManager) {
        super(modelExtractor, modelSaver, batchSaver);
        this.templateManager = templateManager;
    }

    /**
     * Preparation is done entirely by processDeviceTemplate on the shared template manager.
     */
    @Override
    protected void prepareItem(Iec61850DeviceTemplate model) {
        this.templateManager.processDeviceTemplate(model);
    }

    @Override
    public String getSheetName() {
        return BroadcastController.decode("");
    }

    /**
     * Ties this importer to the DEVICE_TEMPLATE import and export type.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DEVICE_TEMPLATE;
    }
}
