/*
 * Lets JPA store S7Area enum attributes as String column values, applied automatically to every
 * entity attribute of that type.
 */
package com.garritia.mono.communication.protocols.s7.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

/**
 * Bu sınıf, {@link S7Area} enum çeviricisidir.
 */
@Converter(autoApply = true)
public class S7AreaConverter extends BaseEnumConverter<S7Area, String> {

    /**
     * Gives the shared base converter the S7Area class token it converts for.
     */
    public S7AreaConverter() {
        super(S7Area.class);
    }
}
