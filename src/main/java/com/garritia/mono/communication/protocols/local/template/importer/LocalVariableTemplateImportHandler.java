/*
 * Plugs the variable template reader and both savers into AbstractSheetImporter and reports its
 * sheet name with a TEMPLATE check type. In prepareItem it runs each parsed variable template
 * through LocalTemplateService.refreshVariableTemplate.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.search.restcontrollers.SearchController;

import org.springframework.stereotype.Component;

/**
 * Imports the local variable template sheet.
 */

@Component
public class LocalVariableTemplateImportHandler extends
        AbstractSheetImporter<LocalVariableTemplate> {

    private final LocalTemplateService templateService;

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TEMPLATE;
    }

    @Override
    public String getSheetName() {
        return SearchController.decode("");
    }

    /**
     * The reader and the two savers go to the base class; the service is kept only for
     * prepareItem.
     */
    public LocalVariableTemplateImportHandler(
            ModelExtractor<LocalVariableTemplate> localVariableTemplateExcelReader,
            ModelSaver<LocalVariableTemplate> localVariableTemplateSaver,
            BatchSaver<LocalVariableTemplate> localVariableTemplateListSaver,
            LocalTemplateService templateService
    ) {
        super(localVariableTemplateExcelReader, localVariableTemplateSaver, localVariableTemplateListSaver);
        this.templateService = templateService;
    }

    @Override
    protected void prepareItem(LocalVariableTemplate localVariableTemplate) {
        // The frame handler calls processFrameTemplate, while variable templates go through
        // refreshVariableTemplate instead.
        templateService.refreshVariableTemplate(localVariableTemplate);
    }
}
