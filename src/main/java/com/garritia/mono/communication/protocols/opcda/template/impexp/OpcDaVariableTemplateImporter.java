/*
 * Configures the shared AbstractSheetImporter for OPC DA variable templates. It gives the sheet
 * name and the TEMPLATE import/export type, and receives the variable extractor, single-item saver
 * and batch saver from Spring. Every item passed to prepareItem goes through the template
 * service's refreshVariableTemplate.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.base.services.imports.ConnectionExporter;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableTemplateImporter extends AbstractSheetImporter<OpcDaVariableTemplate> {

    private final OpcDaTemplateService templateService;

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TEMPLATE;
    }

    @Override
    public String getSheetName() {
        return ConnectionExporter.xorText("");
    }

    @Override
    protected void prepareItem(OpcDaVariableTemplate item) {
        // Changes must be made to the item passed in, since nothing is returned to the base.
        templateService.refreshVariableTemplate(item);
    }

    /**
     * Spring matches each generic parameter to a bean such as OpcDaVariableTemplateParser,
     * OpcDaVariableTemplateHandler and OpcDaVariableTemplateListHandler.
     */
    public OpcDaVariableTemplateImporter(ModelExtractor<OpcDaVariableTemplate> modelExtractor,
                                         ModelSaver<OpcDaVariableTemplate> modelSaver,
                                         BatchSaver<OpcDaVariableTemplate> batchSaver, OpcDaTemplateService templateService) {
        super(modelExtractor, modelSaver, batchSaver);
        // Set only after super returns; a base constructor calling prepareItem would find it null.
        this.templateService = templateService;
    }
}
