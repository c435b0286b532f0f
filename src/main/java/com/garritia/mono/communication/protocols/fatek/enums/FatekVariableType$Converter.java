/*
 * Registers a JPA converter, applied automatically to every FatekVariableType attribute, whose
 * String mapping is inherited from AbstractEnumConverter given the enum class.
 */
package com.garritia.mono.communication.protocols.fatek.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter for FatekVariableType
 */
@Converter(autoApply = true)
public class FatekVariableType$Converter extends AbstractEnumConverter<FatekVariableType, String> {
    public FatekVariableType$Converter() {
        super(FatekVariableType.class);
    }
}
