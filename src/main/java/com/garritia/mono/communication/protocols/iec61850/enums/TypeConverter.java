package com.garritia.mono.communication.protocols.iec61850.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

/**
 * The VariableType attribute converter for the {@link VariableType}
 */
@Converter(autoApply = true)
public class TypeConverter extends EnumAttributeConverter<VariableType, String> {

    public TypeConverter() {
        super(VariableType.class);
    }
}
