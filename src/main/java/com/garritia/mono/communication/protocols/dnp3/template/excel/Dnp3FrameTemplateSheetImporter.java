/*
 * Spring component that reads the DNP3 frame template sheet through AbstractSheetImporter, using
 * the injected extractor, saver and batch saver. Each extracted frame template is handed to
 * Dnp3TemplateService.processFrameTemplate in prepareItem. The sheet name is read from the
 * exporter, so both directions agree on it.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Imports the DNP3 frame template sheet that {@link Dnp3TemplateExporter} writes.
 */
@Component
public class Dnp3FrameTemplateSheetImporter extends AbstractSheetImporter<Dnp3FrameTemplate> {

    private final Dnp3TemplateService templateService;
    private final Dnp3TemplateExporter templateExporter;

    public Dnp3FrameTemplateSheetImporter(ModelExtractor<Dnp3FrameTemplate> extractor,
                                        ModelSaver<Dnp3FrameTemplate> saver,
                                        BatchSaver<Dnp3FrameTemplate> batchSaver,
                                        Dnp3TemplateService templateService,
                                        Dnp3TemplateExporter templateExporter) {
        super(extractor, saver, batchSaver);
        this.templateService = templateService;
        this.templateExporter = templateExporter;
    }

    /**
     * Per-item hook of the base importer. It applies the service's processing to each frame
     * template.
     */
    @Override
    protected void prepareItem(Dnp3FrameTemplate frameTemplate) {
        templateService.processFrameTemplate(frameTemplate);
    }

    @Override
    public String getSheetName() {
        // Taken from the exporter, so renaming the export sheet also moves the import.
        return templateExporter.frameSheetName();
    }

    @Override
    public ImportExportType getCheckType() {
        // Uses TEMPLATE, while the device importer uses DEVICE_TEMPLATE.
        return ImportExportType.TEMPLATE;
    }
}
