/*
 * Registers a JPA converter, applied automatically to every FatekFrameType attribute, whose String
 * mapping is inherited from AbstractEnumConverter given the enum class.
 */
package com.garritia.mono.communication.protocols.fatek.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter for FatekFrameType
 */
@Converter(autoApply = true)
public class FatekFrameType$Converter extends AbstractEnumConverter<FatekFrameType, String> {
    public FatekFrameType$Converter() {
        super(FatekFrameType.class);
    }
}
