/*
 * Supplies the OPC DA-specific parts of the shared variable template row parser: creating an empty
 * OpcDaVariableTemplate and reading the OPC DA data type column. handleUnknownColumn receives the
 * template being filled, a column title and its cell, and sets the type only when the title
 * matches. The expression service and template service are only passed to the base constructor.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.protocols.opcda.enums.OpcDaDataType;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableTemplateParser
        extends AbstractVariableTemplateImporter<OpcDaDeviceTemplate,
        OpcDaFrameTemplate, OpcDaVariableTemplate,
        OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    @Override
    protected void handleUnknownColumn(OpcDaVariableTemplate model, String columnTitle, Cell cell) {
        // Only this title is handled; any other title leaves the model untouched, so a misspelled
        // header yields a template without a type.
        if (columnTitle.equals(FunctionMetadata.lookupName(""))) {
            // getStringCellValue needs a text cell, and OpcDaDataType.fromName decides what an
            // unknown name maps to.
            model.setType(OpcDaDataType.fromName(cell.getStringCellValue()));
        }
    }

    @Override
    protected OpcDaVariableTemplate newVariableTemplate() {
        return new OpcDaVariableTemplate();
    }

    /**
     * The service parameter carries the full OPC DA type arguments, so Spring injects the matching
     * AbstractTemplateService bean.
     */
    public OpcDaVariableTemplateParser(ExpressionService expressionService,
                                       AbstractTemplateService<OpcDaDeviceTemplate,
                                               OpcDaFrameTemplate, OpcDaVariableTemplate,
                                               OpcDaConnection, OpcDaDevice,
                                               OpcDaFrame, OpcDaVariable> templateService) {
        super(expressionService, templateService);
    }
}
