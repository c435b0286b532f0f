/*
 * Supplies the IEC 61850 part of the generic variable template spreadsheet import. The base
 * importer creates each template through newVariableTemplate and passes every header it does not
 * handle itself to handleUnknownColumn. That hook maps a few protocol columns onto the template's
 * type, object reference and functional constraint, and parses the enum columns from the cell
 * text.
 */
package com.garritia.mono.communication.protocols.iec61850.template.service;

import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.protocols.iec61850.converter.FunctionalConstraintType;
import com.garritia.mono.communication.protocols.iec61850.converter.Iec61850VariableType;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class Iec61850VariableTemplateExcelReader extends AbstractVariableTemplateImporter<Iec61850DeviceTemplate, Iec61850FrameTemplate,
        Iec61850VariableTemplate, Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {

    /**
     * The expression service and the template manager both go to the base importer; this class
     * keeps neither.
     */
    public Iec61850VariableTemplateExcelReader(ExpressionService expressionService, Iec61850TemplateManager templateManager) {
        super(expressionService, templateManager);
    }

    /**
     * Each call returns a new, empty template for the base importer to fill.
     */
    @Override
    protected Iec61850VariableTemplate newVariableTemplate() {
        return new Iec61850VariableTemplate();
    }

    /**
     * The header is compared with the labels in order, and only the first matching branch sets a
     * field; a header that matches none leaves the template unchanged. All three values are read
     * as text, so a numeric cell in one of these columns makes POI throw instead of being
     * converted.
     */
    @Override
    protected void handleUnknownColumn(Iec61850VariableTemplate variableTemplate, String headerCellValue, Cell valueCell) {
        if (headerCellValue.equals(CurrentUser.decode(""))) { variableTemplate.setType(Iec61850VariableType.parse(valueCell.getStringCellValue())); }
        else if (headerCellValue.equals(AlarmGroupSummary.decode(""))) { variableTemplate.setObjectReference(valueCell.getStringCellValue()); }
        else if (headerCellValue.equals(CurrentUser.decode(""))) { variableTemplate.setFc(FunctionalConstraintType.parse(valueCell.getStringCellValue())); }
    }
}
