/*
 * Supplies the Modbus-specific parts of variable import: a factory for empty ModbusVariable
 * objects and a mapper from one named cell to the matching Modbus field. The project, expression,
 * connection, device and frame services are passed straight up to AbstractVariableImporter.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.base.services.impexp.AbstractVariableImporter;
import com.garritia.mono.communication.protocols.modbus.services.ModbusDeviceService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusFrameService;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.converters.FunctionCode;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.shared.util.ErrorMessages;

import org.apache.poi.ss.usermodel.Cell;
import org.springframework.stereotype.Component;

@Component
public class ModbusVariableRowMapper extends AbstractVariableImporter<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected ModbusVariable createVariable() {
        // Each call builds a fresh instance, so no state is shared between imported variables.
        return new ModbusVariable();
    }

    /**
     * Instantiates a new Variable row mapper.
     *
     * @param projectService    the project service
     * @param expressionService the expression service
     * @param connectionService the connection service
     * @param deviceService     the device service
     * @param frameService      the frame service
     */
    public ModbusVariableRowMapper(ProjectService projectService, ExpressionService expressionService, ModbusConnectionService connectionService, ModbusDeviceService deviceService, ModbusFrameService frameService) {
        // The arguments go to the base constructor in the order it declares, and this class keeps
        // none of them itself.
        super(projectService, expressionService, connectionService, deviceService, frameService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void mapCellToVariable(ModbusVariable modbusVariable, String key, Cell cell) {
        // The key is compared with each decoded name in turn, and only the first match is applied;
        // an unknown key leaves the variable unchanged. Numeric cells are cast to int, which drops
        // any fraction. The function code is built from the cell text by FunctionCode.fromValue.
        if (key.equals(ProjectLocationDto.unscrambleText(""))) {
            modbusVariable.setStartAddress((int) cell.getNumericCellValue());
        } else if (key.equals(ErrorMessages.unscrambleText(""))) {
            modbusVariable.setType(FunctionCode.fromValue(cell.getStringCellValue()));
        } else if (key.equals(ProjectLocationDto.unscrambleText(""))) {
            // The swap flags need boolean cells, because getBooleanCellValue throws
            // IllegalStateException on a text or numeric cell.
            modbusVariable.setByteSwapFlag(cell.getBooleanCellValue());
        } else if (key.equals(ErrorMessages.unscrambleText(""))) {
            modbusVariable.setWordSwapFlag(cell.getBooleanCellValue());
        } else if (key.equals(ProjectLocationDto.unscrambleText(""))) {
            modbusVariable.setBitOffset((int) cell.getNumericCellValue());
        } else if (key.equals(ErrorMessages.unscrambleText(""))) {
            modbusVariable.setLength((int) cell.getNumericCellValue());
        }

    }

}
