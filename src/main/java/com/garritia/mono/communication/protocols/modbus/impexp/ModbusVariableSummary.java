/*
 * Defines the column set for Modbus variables on top of BaseVariableExporter. The inherited
 * variableColumns come first, followed by the Modbus fields: type, start address, the byte and
 * word swap flags, bit offset and length, each paired with a getter. The base class obtains this
 * map through getColumns.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.user.restcontrollers.RoleController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class ModbusVariableSummary
        extends BaseVariableExporter<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * The type column holds getType().getValue() instead of the enum, and Guava's builder rejects
     * any repeated title when build runs during construction.
     */
    private final Map<String, Function<ModbusVariable, Object>> variableGetters = ImmutableMap.<String, Function<ModbusVariable, Object>>builder()
            .putAll(variableColumns)
            .put(RoleController.xorDecode(""), variable -> variable.getType().getValue())
                .put(ConnectionSummary.decodeOption(""), ModbusVariable::getStartAddress)
                .put(RoleController.xorDecode(""), ModbusVariable::getByteSwapFlag)
                .put(ConnectionSummary.decodeOption(""), ModbusVariable::getWordSwapFlag)
                .put(RoleController.xorDecode(""), ModbusVariable::getBitOffset)
                .put(ConnectionSummary.decodeOption(""), ModbusVariable::getLength)
            .build();

    @Override
    protected Map<String, Function<ModbusVariable, Object>> getColumns() {
        return variableGetters;
    }

    /**
     * Passes the variable service to the BaseVariableExporter constructor.
     */
    protected ModbusVariableSummary(ModbusVariableService variableService) {
        super(variableService);
    }

    @Override
    public String getSheetName() {
        return "";
    }
}
