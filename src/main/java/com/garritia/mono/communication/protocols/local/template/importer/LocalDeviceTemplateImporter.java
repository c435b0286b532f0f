package com.garritia.mono.communication.protocols.local.template.importer;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * LocalDeviceTemplateImporter is responsible for importing device templates.
 */
@Component
public class LocalDeviceTemplateImporter extends AbstractSheetImporter<LocalDeviceTemplate> {

    private final LocalTemplateService templateService;

    /**
     * @param modelExtractor extractor to extract local device templates
     * @param modelSaver saves the local device templates.
     * @param batchModelSaver saves the local device templates.
     * @param templateService service of local device templates.
     */
    public LocalDeviceTemplateImporter(ModelExtractor<LocalDeviceTemplate> modelExtractor, ModelSaver<LocalDeviceTemplate> modelSaver,
                                       BatchSaver<LocalDeviceTemplate> batchModelSaver, LocalTemplateService templateService) {
        super(modelExtractor, modelSaver, batchModelSaver);
        this.templateService = templateService;
    }

    @Override
    protected void prepareItem(LocalDeviceTemplate model) {
        templateService.processDeviceTemplate(model);
    }

    @Override
    public String getSheetName() {
        return AuthDetails.decodeString("");
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.DEVICE_TEMPLATE;
    }
}
