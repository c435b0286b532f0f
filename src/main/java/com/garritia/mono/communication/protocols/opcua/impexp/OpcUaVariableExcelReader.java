/*
 * Supplies the OPC UA specific parts of variable import to AbstractVariableImporter: a factory for
 * empty OpcUaVariable objects and a handler for extra columns passed in by name. Each handled
 * column writes one node-addressing field, converting the cell to that field's type. The fields
 * are the namespace index, node id type, identifier type, identifier, array flag and the two array
 * dimension indexes.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaDeviceService;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaFrameService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.converters.OpcUaIdentifierType;
import com.garritia.mono.communication.protocols.opcua.converters.NodeIdType;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.springframework.stereotype.Component;

@Component
public class OpcUaVariableExcelReader
        extends AbstractVariableImporter<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    public OpcUaVariableExcelReader(ProjectService projectService,
                                    ExpressionService expressionService, OpcUaConnectionService connectionService,
                                    OpcUaDeviceService deviceService, OpcUaFrameService frameService) {
        super(projectService, expressionService, connectionService, deviceService, frameService);
    }

    /**
     * Gives the base importer a fresh, empty variable to fill.
     */
    @Override
    protected OpcUaVariable createVariable() {
        return new OpcUaVariable();
    }

    @Override
    protected void applyExtraCell(OpcUaVariable variable, String columnName, Cell cell) {

        // Columns that match none of the branches are ignored here, and numeric cells are
        // truncated to int, so 3.0 becomes 3.
        if (columnName.equals(DeviceView.decode(""))) {
            variable.setNamespaceIndex((int) cell.getNumericCellValue());
        } else if (columnName.equals(VariableSummary.decode(""))) {
            variable.setType(NodeIdType.fromString(cell.getStringCellValue()));
        } else if (columnName.equals(VariableSummary.decode(""))) {
            variable.setIdentifierType(OpcUaIdentifierType.fromString(cell.getStringCellValue()));
        } else if (columnName.equals(DeviceView.decode(""))) {
            // The identifier is always stored as text. A numeric cell such as 42.0 becomes "42",
            // and fractions are cut off, so 42.7 also becomes "42". A text cell is kept exactly as
            // written.
            if (cell.getCellType() == CellType.NUMERIC)
                variable.setIdentifier(String.valueOf((int) cell.getNumericCellValue()));
            else
                variable.setIdentifier(cell.getStringCellValue());
        } else if (columnName.equals(VariableSummary.decode(""))) {
            variable.setIsArray(cell.getBooleanCellValue());
        } else if (columnName.equals(DeviceView.decode(""))) {
            variable.setFirstDimensionIndex((int) cell.getNumericCellValue());
        } else if (columnName.equals(VariableSummary.decode(""))) {
            variable.setSecondDimensionIndex((int) cell.getNumericCellValue());
        }
    }
}
