/*
 * JPA converter, applied automatically to every FunctionalConstraintType attribute, storing it as
 * a String column through the shared enum converter base.
 */
package com.garritia.mono.communication.protocols.iec61850.converter;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class Iec61850QualityConverter extends BaseEnumConverter<FunctionalConstraintType, String> {

    public Iec61850QualityConverter() {
        super(FunctionalConstraintType.class);
    }
}
