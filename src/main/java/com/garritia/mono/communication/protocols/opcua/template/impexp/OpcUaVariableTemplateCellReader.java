/*
 * Reads the OPC UA specific columns of a variable template row. It plugs into
 * AbstractVariableTemplateImporter through two hooks: one creates an empty OpcUaVariableTemplate,
 * and the other receives a column name and its cell for columns handed down from the base. The
 * second hook sets node id type, namespace index, identifier type, identifier, array flag and
 * dimension indexes, converting each cell to the field's type.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.template.export.AbstractVariableTemplateImporter;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.opcua.converters.NodeIdType;
import com.garritia.mono.communication.protocols.opcua.converters.OpcUaIdentifierType;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.model.ProjectStatus;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableTemplateCellReader
        extends AbstractVariableTemplateImporter<OpcUaDeviceTemplate, OpcUaFrameTemplate, OpcUaVariableTemplate, OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    /**
     * <p>Constructor for OpcUaVariableTemplateCellReader.</p>
     *
     * @param expressionService a {@link com.garritia.mono.expression.service.ExpressionService} object.
     * @param templateService   a {@link com.garritia.mono.communication.base.template.service.AbstractTemplateService} object.
     */
    public OpcUaVariableTemplateCellReader(ExpressionService expressionService, AbstractTemplateService<OpcUaDeviceTemplate, OpcUaFrameTemplate, OpcUaVariableTemplate, OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> templateService) {
        // Both services go straight to the base class; this class keeps no fields.
        super(expressionService, templateService);
    }

    /** {@inheritDoc} */
    @Override
    protected OpcUaVariableTemplate newVariableTemplate() {
        // A fresh instance on every call, so fields set while reading one row never leak into
        // another.
        return new OpcUaVariableTemplate();
    }

    /** {@inheritDoc} */
    @Override
    protected void handleUnknownColumn(OpcUaVariableTemplate variableTemplate, String columnName, Cell cell) {
        // column names are matched by hash first, then by the exact name
        switch (columnName.hashCode()) {
            // Each case checks the hash first and then the exact decoded name, so only an exact
            // column name sets a field. Names that match nothing fall through to the empty
            // default.
            case 2622298:
                if (columnName.equals(ProjectStatus.decode(""))) {
                    variableTemplate.setType(
                            NodeIdType.parse(cell.getStringCellValue()));
                }
                break;
            case -1018386035:
                if (columnName.equals(FiredAlarmController.decode(""))) {
                    // The double is narrowed to int, so a fraction such as 1.5 becomes 1.
                    variableTemplate.setNamespaceIndex(
                            (int) cell.getNumericCellValue());
                }
                break;
            case 1038319697:
                if (columnName.equals(ProjectStatus.decode(""))) {
                    variableTemplate.setIdentifierType(
                            OpcUaIdentifierType.parse(cell.getStringCellValue()));
                }
                break;
            case 375032009:
                if (columnName.equals(FiredAlarmController.decode(""))) {
                    // An identifier may be typed in the sheet as a number or as text. A numeric
                    // cell is cast to int before becoming a String, so 42.0 is stored as "42", not
                    // "42.0". Java's narrowing saturates, so 3000000000 becomes "2147483647".
                    // Formula and other non-numeric cells take the text branch.
                    if (cell.getCellType() == CellType.NUMERIC) {
                        variableTemplate.setIdentifier(
                                String.valueOf(
                                        (int) cell.getNumericCellValue()));
                    } else {
                        variableTemplate.setIdentifier(
                                cell.getStringCellValue());
                    }
                }
                break;
            case -1660485661:
                if (columnName.equals(ProjectStatus.decode(""))) {
                    // Needs a real boolean cell; POI throws for text or numbers.
                    variableTemplate.setIsArray(
                            cell.getBooleanCellValue());
                }
                break;
            case -1230517304:
                if (columnName.equals(FiredAlarmController.decode(""))) {
                    // Both dimension indexes are narrowed from double to int in the same way,
                    // truncating any fraction.
                    variableTemplate.setFirstDimensionIndex(
                            (int) cell.getNumericCellValue());
                }
                break;
            case 575115724:
                if (columnName.equals(ProjectStatus.decode(""))) {
                    variableTemplate.setSecondDimensionIndex(
                            (int) cell.getNumericCellValue());
                }
                break;
            // Columns not matched above are ignored and leave the template unchanged.
            default:
        }
    }
}
