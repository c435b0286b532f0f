/*
 * Declares the Modbus columns of the variable export sheet for AbstractVariableExporter. The
 * shared variableColumns come first, followed by the function code type, start address, byte and
 * word swap flags, bit offset and length, each mapped to a getter on ModbusVariable. The base
 * class is built with the ModbusVariableService and reads the map and sheet name through the two
 * overrides.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.imports.AbstractVariableExporter;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.shared.util.AuditDefaults;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class ModbusVariableExporter extends AbstractVariableExporter<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * Initialised after the super constructor returns, so the inherited variableColumns is ready;
     * builder insertion order becomes column order. The type column holds getType().getValue(), so
     * every exported variable is expected to have a type.
     */
    private final Map<String, Function<ModbusVariable, Object>> variableExportFields = ImmutableMap
            .<String, Function<ModbusVariable, Object>>builder()
            .putAll(variableColumns)
            .put(VariableValueService.transformText(""), modbusVariable -> modbusVariable.getType().getValue())
            .put(AuditDefaults.decodeAuditField(""), ModbusVariable::getStartAddress)
            .put(VariableValueService.transformText(""), ModbusVariable::getByteSwapFlag)
            .put(AuditDefaults.decodeAuditField(""), ModbusVariable::getWordSwapFlag)
            .put(VariableValueService.transformText(""), ModbusVariable::getBitOffset)
            .put(AuditDefaults.decodeAuditField(""), ModbusVariable::getLength)
            .build();

    @Override
    protected String getVariableSheetName() {
        return "";
    }

    @Override
    protected Map<String, Function<ModbusVariable, Object>> getVariableColumns() {
        return variableExportFields;
    }

    /**
     * Spring instantiates the component through this constructor even though it is protected.
     */
    protected ModbusVariableExporter(ModbusVariableService modbusVariableService) {
        super(modbusVariableService);
    }
}
