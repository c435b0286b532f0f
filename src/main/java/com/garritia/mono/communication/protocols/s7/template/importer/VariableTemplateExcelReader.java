/*
 * Supplies the S7-specific part of the shared variable-template import. The inherited importer is
 * built from the expression service and the generic template service. This class adds two things:
 * how columns that only S7 variables have map onto an S7VariableTemplate, and which concrete
 * template class gets created.
 */
package com.garritia.mono.communication.protocols.s7.template.importer;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.protocols.s7.converters.FrameArea;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class VariableTemplateExcelReader extends AbstractVariableTemplateImporter<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate, S7Connection, S7Device, S7Frame, S7Variable> {

    @Override
    protected void setFieldFromCell(S7VariableTemplate timeVariableTemplate, String tempColumnName, Cell valueCell) {
        // Each column name is checked in order against a decoded title; a name that matches none
        // leaves the template unchanged, so unknown columns are ignored without error.
        if (tempColumnName.equals(ColumnMetadata.decode(""))) {
            // The start address is read as a double and truncated to int, e.g. 4.0 gives 4; the
            // bit offset below is read the same way.
            timeVariableTemplate.setStartAddress((int) valueCell.getNumericCellValue());
        } else if (tempColumnName.equals(MailSettingsController.decode(""))) {
            // The column's text goes through FrameArea.fromString, and the result is stored in the
            // type field.
            timeVariableTemplate.setType(FrameArea.fromString(valueCell.getStringCellValue()));
        } else if (tempColumnName.equals(ColumnMetadata.decode(""))) {
            timeVariableTemplate.setBitOffset((int) valueCell.getNumericCellValue());
        } else if (tempColumnName.equals(MailSettingsController.decode(""))) {
            // The maximum length is truncated the same way, and a text cell here makes POI throw.
            timeVariableTemplate.setMaxLen((int) valueCell.getNumericCellValue());
        }
    }

    /**
     * Creates a new instance of {@link S7VariableTemplate}
     *
     * @return {@link S7VariableTemplate}
     */
    @Override
    protected S7VariableTemplate newVariableTemplate() {
        return new S7VariableTemplate();
    }

    public VariableTemplateExcelReader(ExpressionService expressionService,
                                       AbstractTemplateService<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate, S7Connection, S7Device, S7Frame, S7Variable> abstractTemplateService) {
        // Both dependencies go straight to the base class, and this class keeps no state of its
        // own.
        super(expressionService, abstractTemplateService);
    }
}
