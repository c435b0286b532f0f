/*
 * Fits the shared VariableTemplateRowReader to OPC DA by filling in its type parameters with the
 * OPC DA template and model classes. It creates a fresh OpcDaVariableTemplate on request. It also
 * reads the variable's OpcDaDataType from one specific extra column; every other extra column
 * passed in is ignored.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.base.template.io.VariableTemplateRowReader;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.enums.OpcDaDataType;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectStatusService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableTemplateReader
        extends VariableTemplateRowReader<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate,
        OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    /**
     * The same OpcDaTemplateService bean is passed as both the template service and the frame
     * template service, so both roles share one instance.
     */
    public OpcDaVariableTemplateReader(
            ExpressionService expressionService,
            OpcDaTemplateService templateService,
            OpcDaTemplateService frameTemplateService
    ) {
        super(expressionService, templateService, frameTemplateService);
    }

    @Override
    protected OpcDaVariableTemplate createVariableTemplate() {
        return new OpcDaVariableTemplate();
    }

    @Override
    protected void applyExtraColumn(OpcDaVariableTemplate template, String column, Cell cell) {
        // The column name must equal the decoded string exactly; any other column leaves the
        // template unchanged.
        if (column.equals(ProjectStatusService.decode(""))) {
            // The cell is read as text, so a numeric cell in this column makes POI throw. How the
            // text maps to a data type is left to OpcDaDataType.fromString.
            template.setType(OpcDaDataType.fromString(cell.getStringCellValue()));
        }
    }
}
