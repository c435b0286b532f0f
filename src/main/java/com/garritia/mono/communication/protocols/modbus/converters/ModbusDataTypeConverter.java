/*
 * A JPA converter applied automatically to every FrameType attribute, passing FrameType's class to
 * BaseEnumConverter for String storage.
 */
package com.garritia.mono.communication.protocols.modbus.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class ModbusDataTypeConverter extends BaseEnumConverter<FrameType, String> {

    public ModbusDataTypeConverter() {
        super(FrameType.class);
    }
}
