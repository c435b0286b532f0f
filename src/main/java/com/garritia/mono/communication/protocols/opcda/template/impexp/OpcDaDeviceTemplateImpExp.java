/*
 * Sheet importer for OPC DA device templates: AbstractSheetImporter runs the import with the given
 * extractor and the single and batch savers, and this class adds the template-specific item hook,
 * the import type it answers to and its sheet name.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceTemplateImpExp extends AbstractSheetImporter<OpcDaDeviceTemplate> {
    private final OpcDaTemplateService templateService;

    /**
     * The extractor and both savers are chosen by Spring through their OpcDaDeviceTemplate type
     * argument and handed to the base importer; the template service is kept for prepareItem.
     */
    public OpcDaDeviceTemplateImpExp(ModelExtractor<OpcDaDeviceTemplate> modelExtractor,
                                     ModelSaver<OpcDaDeviceTemplate> modelSaver,
                                     BatchSaver<OpcDaDeviceTemplate> batchSaver,
                                     OpcDaTemplateService templateService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }

    @Override
    protected void prepareItem(OpcDaDeviceTemplate deviceTemplate) {
        templateService.processDeviceTemplate(deviceTemplate);
    }

    @Override
    public ImportExportType getCheckType() {
        // Ties this importer to the DEVICE_TEMPLATE import/export type.
        return ImportExportType.DEVICE_TEMPLATE;
    }

    @Override
    public String getSheetName() {
        return FiredAlarmController.decodeFiredAlarmText("");
    }
}
