/*
 * Adapts the shared variable-template spreadsheet importer to DNP3. It creates an empty
 * Dnp3VariableTemplate for the base class to fill. It also reads the DNP3-specific fields from the
 * columns passed to handleUnknownColumn. Parsing of expressions and lookups through the template
 * service belong to the base class, which receives both dependencies here.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class Dnp3VariableTemplateExcelMapper extends AbstractVariableTemplateImporter<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate, Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {


    /**
     * Spring resolves the service parameter by its full generic type. In this code base,
     * Dnp3TemplateService declares exactly these type arguments.
     */
    public Dnp3VariableTemplateExcelMapper(ExpressionService expressionService, AbstractTemplateService<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate, Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> templateService) {
        super(expressionService, templateService);
    }

    @Override
    protected Dnp3VariableTemplate newVariableTemplate() {
        // Returns a new, empty instance on each call, so each parsed row gets its own template.
        return new Dnp3VariableTemplate();
    }

    /**
     * Matching uses exact header text, tested in order; the first equal name sets its field. A
     * name equal to none of them leaves the template unchanged, and no error is raised.
     */
    @Override
    protected void handleUnknownColumn(Dnp3VariableTemplate variableTemplate, String columnName,
                                    Cell cell) {
        // Unknown column names are ignored
        if (columnName.equals(AuthDetails.decodeString(""))) {
            // Truncates toward zero, so 10.8 becomes start address 10.
            variableTemplate.setStartAddress((int) cell.getNumericCellValue());
        } else if (columnName.equals(AuthDetails.decodeString(""))) {
            // Keeps the full double value, so a deadband such as 0.5 is not rounded.
            variableTemplate.setDeadband(cell.getNumericCellValue());
        } else if (columnName.equals(AbstractConnectionExporter.decodeString(""))) {
            // The variation and class columns are stored as the cell's raw text. A numeric cell
            // here makes POI throw IllegalStateException instead of converting the number to text.
            variableTemplate.setEventVariation(cell.getStringCellValue());
        } else if (columnName.equals(AbstractConnectionExporter.decodeString(""))) {
            variableTemplate.setPointClass(cell.getStringCellValue());
        } else if (columnName.equals(AuthDetails.decodeString(""))) {
            variableTemplate.setStaticVariation(cell.getStringCellValue());
        }
    }

}
