/*
 * Plugs OPC DA variables into the shared variable import in AbstractVariableImporter by supplying
 * two hooks: a factory for empty OpcDaVariable objects and a handler for the data type column. The
 * project, expression and connection services are passed up for the base class to use.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.opcda.enums.OpcDaDataType;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableRowMapper extends AbstractVariableImporter<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    public OpcDaVariableRowMapper(ProjectService projectService, ExpressionService expressionService, OpcDaConnectionService service) {
        super(projectService, expressionService, service);
    }

    @Override
    protected OpcDaVariable createVariable() {
        // Returns a new instance on each call, so no state is shared between rows.
        return new OpcDaVariable();
    }

    @Override
    protected void setVariableCell(OpcDaVariable variable, String column, Cell cell) {
        if (column.equals(VariableSummary.decodeText(""))) {
            variable.setType(OpcDaDataType.fromValue(cell.getStringCellValue()));
        }
    }
}
