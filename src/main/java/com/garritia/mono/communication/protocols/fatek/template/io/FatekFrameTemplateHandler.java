/*
 * Imports the frame-template sheet for Fatek devices by plugging into the generic sheet importer.
 * It supplies the sheet name, marks the import as a template type, and passes every frame template
 * through the template service before the base class hands it to the model or batch saver given at
 * construction.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.project.services.ModelPropertyNames;

import org.springframework.stereotype.Component;

@Component
public class FatekFrameTemplateHandler extends AbstractSheetImporter<FatekFrameTemplate> {
    private final FatekTemplateService templateService;

    @Override
    public ImportExportType getCheckType() {
        // The check type tells the import framework that this sheet belongs to a template import.
        return ImportExportType.TEMPLATE;
    }

    public FatekFrameTemplateHandler(ModelExtractor<FatekFrameTemplate> modelExtractor,
                                     ModelSaver<FatekFrameTemplate> modelSaver,
                                     BatchSaver<FatekFrameTemplate> batchSaver,
                                     FatekTemplateService templateService) {
        // The extractor, per-item saver and batch saver are owned and driven by the base importer;
        // this class only keeps the service for the prepare hook.
        super(modelExtractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }

    @Override
    public String getSheetName() {
        // Only a sheet whose name equals this returned text is routed to this handler.
        return ModelPropertyNames.decodeString("");
    }

    @Override
    protected void prepareItem(FatekFrameTemplate model) {
        // Each parsed frame template goes through processFrameTemplate here, so any derived state
        // that service sets is in place before the model reaches a saver.
        templateService.processFrameTemplate(model);
    }
}
