/*
 * Applied automatically to every Iec104FrameType entity attribute, mapping it to a String column
 * through the shared enum converter base.
 */
package com.garritia.mono.communication.protocols.iec104.converter;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class FrameTypeConverter extends BaseEnumConverter<Iec104FrameType, String> {

    public FrameTypeConverter() {
        super(Iec104FrameType.class);
    }
}
