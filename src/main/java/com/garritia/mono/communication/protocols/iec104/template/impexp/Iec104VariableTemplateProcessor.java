/*
 * Hooks IEC 104 variable templates into the generic sheet importer, with the same shape as the
 * device and frame processors. The base class receives the extractor, the single-model saver and
 * the batch saver. This class supplies the import type, the sheet name and a per-item step that
 * has the template service refresh each template.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import org.springframework.stereotype.Component;

@Component
public class Iec104VariableTemplateProcessor
        extends AbstractSheetImporter<Iec104VariableTemplate> {

    private final Iec104TemplateService templateService;

    @Override
    protected void prepareItem(Iec104VariableTemplate template) {
        // The only use of the stored service; where the device and frame processors call a process
        // method, this step calls the service's refresh method.
        templateService.refreshVariableTemplate(template);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.IEC104;
    }

    @Override
    public String getSheetName() {
        return BaseInfluxRepository.m_AK("");
    }

    public Iec104VariableTemplateProcessor(
            ModelExtractor<Iec104VariableTemplate> modelExtractor,
            ModelSaver<Iec104VariableTemplate> modelSaver,
            BatchSaver<Iec104VariableTemplate> batchSaver,
            Iec104TemplateService templateService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }
}
