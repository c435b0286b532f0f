/*
 * Imports Fatek device templates from a named spreadsheet sheet by plugging Fatek-specific parts
 * into the generic sheet importer: an extractor that builds templates from rows, a saver for
 * single templates and a batch saver for lists. The subclass supplies the sheet name, the import
 * type tag and a per-item preparation step that lets FatekTemplateService process each template.
 */
package com.garritia.mono.communication.protocols.fatek.template.io;

import com.garritia.mono.animation.model.AnimationResultsMessage;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class FatekDeviceTemplateImportService extends AbstractSheetImporter<FatekDeviceTemplate> {

    private final FatekTemplateService templateService;

    public FatekDeviceTemplateImportService(ModelExtractor<FatekDeviceTemplate> templateImporter,
                                            ModelSaver<FatekDeviceTemplate> templateSaver,
                                            BatchSaver<FatekDeviceTemplate> templateBatchSaver,
                                            FatekTemplateService templateService) {
        super(templateImporter, templateSaver, templateBatchSaver);
        this.templateService = templateService;
    }

    @Override
    public String getSheetName() {
        // The sheet is identified by the text returned from AnimationResultsMessage.decodeString.
        return AnimationResultsMessage.decodeString("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FATEK_TEMPLATE;
    }

    @Override
    protected void prepareItem(FatekDeviceTemplate modelObject) {
        // Preparation works only through side effects on the passed template, because
        // processDeviceTemplate returns nothing.
        templateService.processDeviceTemplate(modelObject);
    }
}
