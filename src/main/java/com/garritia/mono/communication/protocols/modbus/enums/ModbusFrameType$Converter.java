/*
 * Stores ModbusFrameType entity attributes as String column values, and JPA applies it wherever
 * that enum type appears.
 */
package com.garritia.mono.communication.protocols.modbus.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter class for {@link ModbusFrameType}.
 */
@Converter(autoApply = true)
public class ModbusFrameType$Converter extends AbstractEnumConverter<ModbusFrameType, String> {

    public ModbusFrameType$Converter() {
        // The enum class is handed to the base class because its generic type parameter is erased
        // at runtime.
        super(ModbusFrameType.class);
    }
}
