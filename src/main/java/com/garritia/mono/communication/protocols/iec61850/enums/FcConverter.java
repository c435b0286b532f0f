package com.garritia.mono.communication.protocols.iec61850.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

/**
 * The FcType attribute converter for the {@link FcType}
 */
@Converter(autoApply = true)
public class FcConverter extends EnumAttributeConverter<FcType, String> {

    public FcConverter() {
        super(FcType.class);
    }
}
