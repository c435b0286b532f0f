/*
 * Lets JPA store every FaceplateKind attribute as a String with no per-field annotation, through
 * the shared enum converter.
 */
package com.garritia.mono.faceplate.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class FaceplateConverter extends EnumAttributeConverter<FaceplateKind, String> {

    public FaceplateConverter() {
        super(FaceplateKind.class);
    }
}
