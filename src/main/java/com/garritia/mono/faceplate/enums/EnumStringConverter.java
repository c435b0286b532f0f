/*
 * JPA converter, applied automatically, mapping ConvertibleEnum attributes to String columns
 * through BaseEnumConverter.
 */
package com.garritia.mono.faceplate.enums;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class EnumStringConverter extends BaseEnumConverter<ConvertibleEnum, String> {

    public EnumStringConverter() {
        super(ConvertibleEnum.class);
    }
}
