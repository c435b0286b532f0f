/*
 * Registers a JPA converter, applied automatically, that maps AuthTokenKeys enum attributes to
 * String columns through EnumAttributeConverter.
 */
package com.garritia.mono.auth.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class AuthEnumConverter extends EnumAttributeConverter<AuthTokenKeys, String> {
    public AuthEnumConverter() {
        super(AuthTokenKeys.class);
    }
}
