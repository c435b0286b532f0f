/*
 * Configures the shared AbstractSheetImporter for OPC DA frame templates. It supplies the sheet
 * name and the TEMPLATE import/export type, and receives the frame extractor, single-item saver
 * and batch saver from Spring through its constructor. Every item passed to prepareItem is handed
 * to the template service's processFrameTemplate.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameTemplateImporter extends AbstractSheetImporter<OpcDaFrameTemplate> {

    private final OpcDaTemplateService templateService;

    @Override
    protected void prepareItem(OpcDaFrameTemplate item) {
        // Works on the item passed in; no new object is returned, so any changes must be made to
        // that item.
        templateService.processFrameTemplate(item);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TEMPLATE;
    }

    @Override
    public String getSheetName() {
        return AbstractConnectionExporter.decodeString("");
    }

    /**
     * Spring fills each generic parameter with the bean of matching type, such as
     * OpcDaFrameTemplateParser, OpcDaFrameTemplateHandler and OpcDaFrameTemplateListHandler in
     * this package.
     */
    public OpcDaFrameTemplateImporter(ModelExtractor<OpcDaFrameTemplate> modelExtractor,
                                      ModelSaver<OpcDaFrameTemplate> modelSaver,
                                      BatchSaver<OpcDaFrameTemplate> batchSaver, OpcDaTemplateService templateService) {
        super(modelExtractor, modelSaver, batchSaver);
        // Assigned only after super returns, so the base constructor would see a null service if
        // it called prepareItem.
        this.templateService = templateService;
    }
}
