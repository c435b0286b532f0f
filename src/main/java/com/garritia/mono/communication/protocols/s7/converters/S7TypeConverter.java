/*
 * Lets JPA store FrameType enum attributes as String column values, applied automatically to every
 * entity attribute of that type.
 */
package com.garritia.mono.communication.protocols.s7.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

/**
 * Bu sınıf, {@link FrameType} enum çeviricisidir.
 */
@Converter(autoApply = true)
public class S7TypeConverter extends BaseEnumConverter<FrameType, String> {

    /**
     * Gives the shared base converter the FrameType class token it converts for.
     */
    public S7TypeConverter() {
        super(FrameType.class);
    }
}
