/*
 * Fills in the Modbus-only fields of a variable during a variable-sheet import, through two hooks
 * of AbstractVariableImporter, which is built with the project, expression and Modbus connection
 * services. createVariable supplies an empty ModbusVariable, and setVariableCell sets at most one
 * field for a given header and value cell.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.base.services.imports.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.modbus.converters.FunctionCode;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.project.services.ProjectService;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class ModbusVariableRowParser
        extends AbstractVariableImporter<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    public ModbusVariableRowParser(ProjectService projectService,
                                   ExpressionService expressionService,
                                   ModbusConnectionService modbusService) {
        super(projectService, expressionService, modbusService);
    }

    @Override
    protected void setVariableCell(ModbusVariable modbusVariable, String column, Cell value) {
        // Headers are compared exactly with equals, so case and spacing must match. The first
        // match wins, and an unknown header leaves the variable unchanged.
        if (column.equals(MailerProvider.toStringValue(""))) {
            // The type text is converted by FunctionCode.fromString.
            modbusVariable.setType(FunctionCode.fromString(value.getStringCellValue()));
        } else if (column.equals(IpAddressMatcher.unscramble(""))) {
            // The numeric value is cast to int, which truncates; for example, 100.0 gives 100 and
            // 7.6 gives 7.
            modbusVariable.setStartAddress((int) value.getNumericCellValue());
        } else if (column.equals(IpAddressMatcher.unscramble(""))) {
            // Swap flags must be boolean cells, because they are read with getBooleanCellValue.
            modbusVariable.setByteSwapFlag(value.getBooleanCellValue());
        } else if (column.equals(MailerProvider.toStringValue(""))) {
            modbusVariable.setWordSwapFlag(value.getBooleanCellValue());
        } else if (column.equals(IpAddressMatcher.unscramble(""))) {
            modbusVariable.setBitOffset((int) value.getNumericCellValue());
        } else if (column.equals(MailerProvider.toStringValue(""))) {
            modbusVariable.setLength((int) value.getNumericCellValue());
        }
    }

    @Override
    protected ModbusVariable createVariable() {
        // Each call returns a new instance, so no field values carry over from one row to the
        // next.
        return new ModbusVariable();
    }
}
