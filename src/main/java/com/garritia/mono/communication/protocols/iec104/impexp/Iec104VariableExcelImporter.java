/*
 * Reads IEC 104 variables from Excel rows for the shared AbstractVariableImporter, which resolves
 * project, connection, device and frame context. This class adds two things: a factory for empty
 * variables and a per-cell handler for the protocol-specific address columns. The base class calls
 * createVariable for each row and then setCellValue for each cell, passing the column header.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104DeviceService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104FrameService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class Iec104VariableExcelImporter
        extends AbstractVariableImporter<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    @Override
    protected Iec104Variable createVariable() {
        return new Iec104Variable();
    }

    @Override
    protected void setCellValue(Iec104Variable variable, String columnName, Cell cell) {
        if (columnName.equals(InfluxDBProperties.decode(""))) {
            variable.setReadAddress((int) cell.getNumericCellValue());
        } else if (columnName.equals(SecurityConstants.unscramble(""))) {
            variable.setWriteAddress((int) cell.getNumericCellValue());
        } else if (columnName.equals(SecurityConstants.unscramble(""))) {
            // This column must hold a real boolean cell; the text TRUE or the number 1 are not
            // converted.
            variable.setUseIoaAddresses(cell.getBooleanCellValue());
        } else if (columnName.equals(InfluxDBProperties.decode(""))) {
            // The three read IOA parts are stored separately, one setter per column, and the same
            // holds for the three write parts below.
            variable.setReadIoaAddress1((int) cell.getNumericCellValue());
        } else if (columnName.equals(SecurityConstants.unscramble(""))) {
            variable.setReadIoaAddress2((int) cell.getNumericCellValue());
        } else if (columnName.equals(InfluxDBProperties.decode(""))) {
            variable.setReadIoaAddress3((int) cell.getNumericCellValue());
        } else if (columnName.equals(SecurityConstants.unscramble(""))) {
            variable.setWriteIoaAddress1((int) cell.getNumericCellValue());
        } else if (columnName.equals(InfluxDBProperties.decode(""))) {
            variable.setWriteIoaAddress2((int) cell.getNumericCellValue());
        } else if (columnName.equals(SecurityConstants.unscramble(""))) {
            variable.setWriteIoaAddress3((int) cell.getNumericCellValue());
        }
    }

    /**
     * All services go to the base class, which uses them to look up the parents an imported
     * variable refers to.
     */
    public Iec104VariableExcelImporter(ProjectService projectService, ExpressionService expressionService, Iec104ConnectionService connectionService, Iec104DeviceService deviceService, Iec104FrameService frameService) {
        super(projectService, expressionService, connectionService, deviceService, frameService);
    }
}
