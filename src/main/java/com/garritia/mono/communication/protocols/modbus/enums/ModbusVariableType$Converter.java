/*
 * Converts ModbusVariableType entity attributes to and from String column values, and JPA applies
 * it automatically through autoApply.
 */
package com.garritia.mono.communication.protocols.modbus.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter class for {@link ModbusVariableType}.
 */
@Converter(autoApply = true)
public class ModbusVariableType$Converter
        extends AbstractEnumConverter<ModbusVariableType, String> {

    public ModbusVariableType$Converter() {
        // Type erasure removes the enum type at runtime, so the class literal is passed
        // explicitly.
        super(ModbusVariableType.class);
    }
}
