/*
 * Imports the variable-template sheet for Fatek devices through the generic sheet importer. It
 * supplies the sheet name and the template check type, and sends every parsed variable template
 * through the template service before saving. The extractor and savers are injected and then
 * managed by the base class.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FatekVariableTemplateHandler extends AbstractSheetImporter<FatekVariableTemplate> {

    private final FatekTemplateService templateService;

    @Override
    public ImportExportType getCheckType() {
        // Marks this sheet as part of a template import, the same as the frame handler.
        return ImportExportType.TEMPLATE;
    }

    @Override
    public String getSheetName() {
        // Sheets are matched by this returned name.
        return ProcedureMetadata.decodeString("");
    }

    public FatekVariableTemplateHandler(ModelExtractor<FatekVariableTemplate> modelExtractor,
                                        ModelSaver<FatekVariableTemplate> modelSaver,
                                        BatchSaver<FatekVariableTemplate> batchSaver,
                                        FatekTemplateService templateService) {
        super(modelExtractor, modelSaver, batchSaver);
        // The service is kept only for the prepare hook, while the base class owns the extractor
        // and the two savers.
        this.templateService = templateService;
    }

    @Override
    protected void prepareItem(FatekVariableTemplate model) {
        // Each parsed variable template is refreshed by the service here before it is handed to a
        // saver.
        templateService.refreshVariableTemplate(model);
    }
}
