/*
 * Sheet importer for OPC UA variable templates. It names the sheet it reads and the check type it
 * reports, and combines a row reader, a single-item saver and a batch saver in the base
 * AbstractSheetImporter. Before an item is handled further, prepareItem gives OpcUaTemplateService
 * a chance to refresh it.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.config.SwaggerConfig;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableTemplateImportHandler extends AbstractSheetImporter<OpcUaVariableTemplate> {

    /**
     * Used only by prepareItem; injected once through the constructor.
     */
    private final OpcUaTemplateService templateService;

    /** {@inheritDoc} */
    @Override
    public String getSheetName() {
        // The sheet name is produced by SwaggerConfig.decode rather than held as a literal in this
        // class.
        return SwaggerConfig.decode("");
    }

    /** {@inheritDoc} */
    @Override
    public ImportExportType getCheckType() {
        // VARIABLE marks this importer as handling variable data, as opposed to devices or frames.
        return ImportExportType.VARIABLE;
    }

    /**
     * <p>Constructor for OpcUaVariableTemplateImportHandler.</p>
     *
     * @param excelReader        a {@link com.garritia.mono.impexp.rowimport.ModelExtractor} object.
     * @param importer           a {@link com.garritia.mono.impexp.rowimport.ModelSaver} object.
     * @param listImporter       a {@link com.garritia.mono.impexp.rowimport.BatchSaver} object.
     * @param templateService    a {@link com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService} object.
     */
    public OpcUaVariableTemplateImportHandler(ModelExtractor<OpcUaVariableTemplate> excelReader, ModelSaver<OpcUaVariableTemplate> importer, BatchSaver<OpcUaVariableTemplate> listImporter, OpcUaTemplateService templateService) {
        // The reader, the per-item saver and the batch saver are owned by the base class; only the
        // template service is kept here.
        super(excelReader, importer, listImporter);
        this.templateService = templateService;
    }

    /** {@inheritDoc} */
    @Override
    protected void prepareItem(OpcUaVariableTemplate variableTemplate) {
        // Delegates entirely to refreshVariableTemplate; any fields it fills or changes on the
        // template are the service's doing, not this class's.
        templateService.refreshVariableTemplate(variableTemplate);
    }
}
