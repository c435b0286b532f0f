package com.garritia.mono.communication.protocols.local.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

/**
 * {@link AttributeConverter} for {@link LocalVariableType} to convert to {@link String}s.
 */
@Converter(autoApply = true)
public class LocalVariableTypeConverter extends EnumAttributeConverter<LocalVariableType, String> {
    /**
     * With autoApply, every LocalVariableType entity attribute is stored as a String without
     * needing a per-field annotation.
     */
    public LocalVariableTypeConverter() {
        super(LocalVariableType.class);
    }
}
