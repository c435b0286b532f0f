/*
 * Wires the frame template reader and the single and batch savers into AbstractSheetImporter. It
 * names the sheet it handles and tags the import as a template import. Each parsed frame template
 * goes through prepareItem, which hands it to LocalTemplateService.processFrameTemplate.
 */
package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class LocalFrameTemplateImportHandler
        extends AbstractSheetImporter<LocalFrameTemplate> {

    private final LocalTemplateService templateService;

    @Override
    protected void prepareItem(LocalFrameTemplate localFrameTemplate) {
        // Per-item preparation is left entirely to the service; this class adds no logic of its
        // own.
        templateService.processFrameTemplate(localFrameTemplate);
    }

    /**
     * Spring supplies the reader and savers typed for LocalFrameTemplate, plus the service. The
     * first three go to the base class, and the service is kept only for prepareItem.
     */
    public LocalFrameTemplateImportHandler(
            ModelExtractor<LocalFrameTemplate> localFrameTemplateExcelReader,
            ModelSaver<LocalFrameTemplate> localFrameTemplateSaver,
            BatchSaver<LocalFrameTemplate> localFrameTemplateListSaver,
            LocalTemplateService templateService
    ) {
        super(localFrameTemplateExcelReader, localFrameTemplateSaver, localFrameTemplateListSaver);
        this.templateService = templateService;
    }

    @Override
    public String getSheetName() {
        return VariableSummary.decode("");
    }

    @Override
    public ImportExportType getCheckType() {
        // Marks this sheet as part of a template-type import, matching the variable sheet handler.
        return ImportExportType.TEMPLATE;
    }

}
