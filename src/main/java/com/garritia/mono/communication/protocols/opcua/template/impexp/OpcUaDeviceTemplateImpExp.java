/*
 * Adapts the generic sheet importer to OPC UA device templates. The injected extractor,
 * single-item saver and batch saver are passed to the base, which runs the import. This class
 * supplies the sheet name, the import/export type and a per-item hook that hands each template to
 * the template service for device-template processing.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * {@code OpcUaDeviceTemplateImpExp} imports opcua device template configurations
 * from a sheet.
 */
@Component
public class OpcUaDeviceTemplateImpExp extends AbstractSheetImporter<OpcUaDeviceTemplate> {
    private final OpcUaTemplateService templateService;

    public OpcUaDeviceTemplateImpExp(ModelExtractor<OpcUaDeviceTemplate> extractor, ModelSaver<OpcUaDeviceTemplate> modelSaver, BatchSaver<OpcUaDeviceTemplate> batchSaver, OpcUaTemplateService templateService) {
        super(extractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }

    /**
     * Hook invoked by the base importer per template; it returns nothing, so any effect of the
     * processing lands on the template object or inside the service.
     */
    @Override
    protected void prepareItem(OpcUaDeviceTemplate template) {
        templateService.processDeviceTemplate(template);
    }

    @Override
    public String getSheetName() {
        // The sheet name is produced by the security config helper on every call rather than
        // stored in a field.
        return SecurityConfig.unscramble("");
    }

    @Override
    public ImportExportType getCheckType() {
        // Reports the device-template kind as this importer's import/export type through the base
        // contract.
        return ImportExportType.DEVICE_TEMPLATE;
    }
}
