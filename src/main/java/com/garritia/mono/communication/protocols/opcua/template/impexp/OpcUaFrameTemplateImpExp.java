/*
 * Adapts the generic sheet importer to OPC UA frame templates. The injected extractor, single-item
 * saver and batch saver are passed to the base, which runs the import. This class supplies the
 * sheet name, the import/export type and a per-item hook that hands each template to the template
 * service for frame-template processing.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.script.services.GlobalObjectService;

import org.springframework.stereotype.Component;

/**
 * {@code OpcUaFrameTemplateImpExp} imports opcua frame template configurations
 * from a sheet.
 */
@Component
public class OpcUaFrameTemplateImpExp extends AbstractSheetImporter<OpcUaFrameTemplate> {
    private final OpcUaTemplateService templateService;

    public OpcUaFrameTemplateImpExp(ModelExtractor<OpcUaFrameTemplate> extractor, ModelSaver<OpcUaFrameTemplate> modelSaver, BatchSaver<OpcUaFrameTemplate> batchSaver, OpcUaTemplateService templateService) {
        super(extractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }

    /**
     * Hook invoked by the base importer per template; it returns nothing, so any effect of the
     * processing lands on the template object or inside the service.
     */
    @Override
    protected void prepareItem(OpcUaFrameTemplate template) {
        templateService.processFrameTemplate(template);
    }

    @Override
    public String getSheetName() {
        // The sheet name is produced by the global-object decoding helper on every call rather
        // than stored in a field.
        return GlobalObjectService.decodeString("");
    }

    @Override
    public ImportExportType getCheckType() {
        // Reports the frame-template kind as this importer's import/export type through the base
        // contract.
        return ImportExportType.FRAME_TEMPLATE;
    }
}
