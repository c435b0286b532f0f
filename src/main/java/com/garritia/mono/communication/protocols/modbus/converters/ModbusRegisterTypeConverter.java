/*
 * A JPA converter applied automatically to every FunctionCode attribute, handing the FunctionCode
 * class to BaseEnumConverter for String storage.
 */
package com.garritia.mono.communication.protocols.modbus.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class ModbusRegisterTypeConverter extends BaseEnumConverter<FunctionCode, String> {

    public ModbusRegisterTypeConverter() {
        super(FunctionCode.class);
    }

}
