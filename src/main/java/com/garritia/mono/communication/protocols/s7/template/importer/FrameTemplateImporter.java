/*
 * Configures the generic sheet importer for S7 frame templates. It names the sheet to read, tags
 * the import as a template import, and sends each parsed model to the service's frame-template
 * processing. The extractor and savers injected through the constructor are passed to the
 * superclass.
 */
package com.garritia.mono.communication.protocols.s7.template.importer;

import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7TemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.search.model.SearchFilter;

import org.springframework.stereotype.Component;

@Component
public class FrameTemplateImporter extends AbstractSheetImporter<S7FrameTemplate> {

    private final S7TemplateService templateService;

    @Override
    public String getSheetName() {
        return SearchFilter.xorDecode("");
    }

    @Override
    public ImportExportType getCheckType() {
        // The variable-template importer returns the same type, so both importers fall under the
        // template import type.
        return ImportExportType.TEMPLATE;
    }

    @Override
    protected void persist(S7FrameTemplate frameTemplate) {
        // Per-model persistence goes through processFrameTemplate, which is a separate service
        // path from the upsert used by the batch saver.
        templateService.processFrameTemplate(frameTemplate);
    }

    public FrameTemplateImporter(ModelExtractor<S7FrameTemplate> modelExtractor,
                                 ModelSaver<S7FrameTemplate> modelSaver,
                                 BatchSaver<S7FrameTemplate> batchSaver,
                                 S7TemplateService templateService) {
        // The extractor, single saver and batch saver are handed to the base class; only the
        // service is kept here, for persist.
        super(modelExtractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }
}
