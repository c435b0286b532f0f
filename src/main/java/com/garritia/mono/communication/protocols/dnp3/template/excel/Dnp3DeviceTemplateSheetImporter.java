/*
 * Spring component that reads the DNP3 device template sheet of an import through
 * AbstractSheetImporter, using the injected extractor, saver and batch saver. In prepareItem, each
 * extracted device template is handed to Dnp3TemplateService.processDeviceTemplate. The sheet name
 * comes from the exporter, so import and export always use the same name.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Imports the DNP3 device template sheet that {@link Dnp3TemplateExporter} writes.
 */
@Component
public class Dnp3DeviceTemplateSheetImporter extends AbstractSheetImporter<Dnp3DeviceTemplate> {

    private final Dnp3TemplateService templateService;
    private final Dnp3TemplateExporter templateExporter;

    public Dnp3DeviceTemplateSheetImporter(ModelExtractor<Dnp3DeviceTemplate> extractor,
                                        ModelSaver<Dnp3DeviceTemplate> saver,
                                        BatchSaver<Dnp3DeviceTemplate> batchSaver,
                                        Dnp3TemplateService templateService,
                                        Dnp3TemplateExporter templateExporter) {
        super(extractor, saver, batchSaver);
        this.templateService = templateService;
        this.templateExporter = templateExporter;
    }

    /**
     * Per-item hook of the base importer. The service applies the DNP3-specific processing to the
     * template.
     */
    @Override
    protected void prepareItem(Dnp3DeviceTemplate deviceTemplate) {
        templateService.processDeviceTemplate(deviceTemplate);
    }

    @Override
    public String getSheetName() {
        // Taken from the exporter, so changing the exported sheet name also changes which sheet is
        // imported.
        return templateExporter.deviceSheetName();
    }

    @Override
    public ImportExportType getCheckType() {
        // Device templates are checked as DEVICE_TEMPLATE, while the frame importer uses TEMPLATE.
        return ImportExportType.DEVICE_TEMPLATE;
    }
}
