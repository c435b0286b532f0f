package com.garritia.mono.communication.protocols.opcda.enums;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class OpcDaValueTypeConverter extends BaseEnumConverter<DataType2, String> {

    public OpcDaValueTypeConverter() {
        super(DataType2.class);
    }
}
