/*
 * Sets up the sheet import for DNP3 variable templates. The base AbstractSheetImporter receives a
 * row extractor, a single-item saver and a batch saver, while this class supplies the per-item
 * preparation hook, the import category and the sheet name.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableTemplateImpExpService extends AbstractSheetImporter<Dnp3VariableTemplate> {

    private final Dnp3TemplateService templateService;

    public Dnp3VariableTemplateImpExpService(ModelExtractor<Dnp3VariableTemplate> sheetExtractor,
                                             ModelSaver<Dnp3VariableTemplate> itemSaver,
                                             BatchSaver<Dnp3VariableTemplate> batchSaver,
                                             Dnp3TemplateService templateService) {
        // The three collaborators go to the base class; only the template service is kept here,
        // for prepareItem.
        super(sheetExtractor, itemSaver, batchSaver);
        this.templateService = templateService;
    }

    @Override
    protected void prepareItem(Dnp3VariableTemplate variableTemplate) {
        // Hands each variable template to refreshVariableTemplate, which may change the object in
        // place, since the method returns nothing.
        templateService.refreshVariableTemplate(variableTemplate);
    }

    @Override
    public ImportExportType getCheckType() {
        // Marks this importer as belonging to the TEMPLATE category of import and export.
        return ImportExportType.TEMPLATE;
    }

    @Override
    public String getSheetName() {
        // The sheet name comes from ImportExportController.unscrambleString and is computed again
        // on every call.
        return ImportExportController.unscrambleString("");
    }
}
