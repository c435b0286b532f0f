/*
 * Makes JPA store every FatekVariableType attribute as a String column automatically, with the
 * shared enum converter doing the mapping in both directions.
 */
package com.garritia.mono.communication.protocols.fatek.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class FatekVariableTypeConverter extends EnumAttributeConverter<FatekVariableType, String> {
    public FatekVariableTypeConverter() {
        super(FatekVariableType.class);
    }
}
