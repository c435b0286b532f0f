/*
 * JPA converter, applied automatically to every entity attribute of type Iec104FrameType, storing
 * that enum as a String through the generic enum converter base.
 */
package com.garritia.mono.communication.protocols.iec104.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

/**
 * Converts {@link Iec104FrameType} to {@link String}.
 *
 */
@Converter(autoApply = true)
public class FrameTypeConverter extends EnumAttributeConverter<Iec104FrameType, String> {

    public FrameTypeConverter() {
        super(Iec104FrameType.class);
    }
}
