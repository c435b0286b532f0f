package com.garritia.mono.communication.protocols.iec104.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter for Iec104 frame types
 */
@Converter(autoApply = true)
public class Iec104FrameType$Converter extends AbstractEnumConverter<Iec104FrameType, String> {
    public Iec104FrameType$Converter() {
        super(Iec104FrameType.class);
    }
}
