/*
 * Imports the IEC 61850 variable template sheet with the generic sheet importer, which is built
 * from an extractor, a single-row saver and a batch saver. The only protocol-specific step is
 * prepareItem, which passes each model to the template manager's refreshVariableTemplate. The
 * sheet is selected by name and reported as a template import.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Imports the IEC 61850 variable template sheet.
 */
@Component
public class Iec61850VariableTemplateImporter extends AbstractSheetImporter<Iec61850VariableTemplate> {

    /**
     * The same manager bean that the batch saver uses, so refresh and upsert act on one shared
     * service.
     */
    private final Iec61850TemplateManager templateManager;

    /**
     * The three import helpers are injected by their generic types and go to the base class; only
     * the manager is kept here.
     */
    public Iec61850VariableTemplateImporter(ModelExtractor<Iec61850VariableTemplate> modelExtractor, ModelSaver<Iec61850VariableTemplate> modelSaver,
                                            BatchSaver<Iec61850VariableTemplate> batchSaver, Iec61850TemplateManager templateManager) {
        super(modelExtractor, modelSaver, batchSaver);
        this.templateManager = templateManager;
    }

    /**
     * Called by the base importer for each model. Nothing is returned, so the refresh can act only
     * on the model or inside the manager.
     */
    @Override
    protected void prepareItem(Iec61850VariableTemplate model) {
        this.templateManager.refreshVariableTemplate(model);
    }

    /**
     * The name is produced by decoding at each call rather than stored in a constant.
     */
    @Override
    public String getSheetName() {
        return CurrentUser.decode("");
    }

    /**
     * Marks this importer as handling template data rather than another import type.
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TEMPLATE;
    }
}
