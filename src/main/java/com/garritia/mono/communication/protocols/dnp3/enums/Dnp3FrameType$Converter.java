/*
 * Registers a JPA converter, applied automatically to every Dnp3FrameType attribute, whose String
 * mapping is inherited from AbstractEnumConverter given the enum class.
 */
package com.garritia.mono.communication.protocols.dnp3.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter for dnp3 frame types
 */
@Converter(autoApply = true)
public class Dnp3FrameType$Converter extends AbstractEnumConverter<Dnp3FrameType, String> {
    public Dnp3FrameType$Converter() {
        super(Dnp3FrameType.class);
    }
}
