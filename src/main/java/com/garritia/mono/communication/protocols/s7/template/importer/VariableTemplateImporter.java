/*
 * Configures the generic sheet importer for S7 variable templates, in parallel with the
 * frame-template importer. It names the variable sheet, reports the template import type, and
 * sends each model to the service's variable-template refresh. The extractor and savers come in
 * through the constructor and are passed to the base class.
 */
package com.garritia.mono.communication.protocols.s7.template.importer;

import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.services.S7TemplateService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.user.model.ResetPasswordToken;

import org.springframework.stereotype.Component;

@Component
public class VariableTemplateImporter extends AbstractSheetImporter<S7VariableTemplate> {

    /**
     * The service is used to import variable templates.
     */
    private final S7TemplateService templateService;

    /**
     * Returns checkType
     *
     * @return {@link ImportExportType}
     */
    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.TEMPLATE;
    }

    /**
     * Returns sheetName
     *
     * @return {@link String}
     */
    @Override
    public String getSheetName() {
        // The sheet name comes from a decode call on every invocation rather than being held in a
        // field.
        return ResetPasswordToken.decode("");
    }

    /**
     * Persists the model
     *
     * @param variableTemplate that is {@link S7VariableTemplate}
     */
    @Override
    protected void persist(S7VariableTemplate variableTemplate) {
        // This calls refreshVariableTemplate, not processFrameTemplate as the frame importer does,
        // so variables and frames take different service paths.
        templateService.refreshVariableTemplate(variableTemplate);
    }

    public VariableTemplateImporter(ModelExtractor<S7VariableTemplate> modelExtractor,
                                    ModelSaver<S7VariableTemplate> modelSaver,
                                    BatchSaver<S7VariableTemplate> batchSaver,
                                    S7TemplateService templateService) {
        // The base class receives the extraction and saving collaborators, and the service is kept
        // only for persist.
        super(modelExtractor, modelSaver, batchSaver);
        this.templateService = templateService;
    }
}
