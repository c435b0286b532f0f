/*
 * Row reader for OPC DA variables, built on AbstractVariableImporter. The base receives the
 * project, expression, connection, device and frame services it needs to place each variable. This
 * subclass only adds two protocol hooks: one creates empty OpcDaVariable objects and the other
 * handles the OPC DA specific column.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.opcda.enums.OpcDaDataType;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaDeviceService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaFrameService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.ProjectLocationDto;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class OpcDaVariableExcelReader extends AbstractVariableImporter<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    public OpcDaVariableExcelReader(
            ProjectService projectService,
            ExpressionService expressionService,
            OpcDaConnectionService connectionService,
            OpcDaDeviceService deviceService,
            OpcDaFrameService frameService
    ) {

        super(projectService, expressionService, connectionService, deviceService, frameService);
    }

    @Override
    protected OpcDaVariable createVariable() {
        return new OpcDaVariable();
    }

    @Override
    protected void applyCellValue(OpcDaVariable variable, String header, Cell cell) {

        if (header.equals(ProjectLocationDto.decodeKey(""))) {
            // The cell text is converted to a data type by OpcDaDataType.parse. The cell must hold
            // text, because Apache POI's getStringCellValue throws when the cell is numeric.
            variable.setType(OpcDaDataType.parse(cell.getStringCellValue()));
        }
    }
}
