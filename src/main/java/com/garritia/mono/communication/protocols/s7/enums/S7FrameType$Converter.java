/*
 * JPA converter that stores S7FrameType values as Strings. Because autoApply is set, it applies to
 * every S7FrameType entity attribute automatically.
 */
package com.garritia.mono.communication.protocols.s7.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class S7FrameType$Converter extends
        AbstractEnumConverter<S7FrameType, String> {

    /**
     * Instantiates a new s7 frame type converter.
     */
    public S7FrameType$Converter() {
        super(S7FrameType.class);
    }

}
