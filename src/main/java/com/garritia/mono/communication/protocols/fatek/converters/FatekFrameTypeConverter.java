/*
 * Makes JPA store every FatekFrameType attribute as a String column automatically, with the shared
 * enum converter doing the mapping.
 */
package com.garritia.mono.communication.protocols.fatek.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class FatekFrameTypeConverter extends EnumAttributeConverter<FatekFrameType, String> {
    public FatekFrameTypeConverter() {
        super(FatekFrameType.class);
    }
}
