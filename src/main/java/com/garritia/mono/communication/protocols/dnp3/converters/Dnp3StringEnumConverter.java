/*
 * Maps Dnp3FrameType values to and from String database columns for JPA, applied automatically to
 * every entity attribute of that enum type.
 */
package com.garritia.mono.communication.protocols.dnp3.converters;

import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;
import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class Dnp3StringEnumConverter
    extends EnumAttributeConverter<Dnp3FrameType, String> {

    public Dnp3StringEnumConverter() {
        super(Dnp3FrameType.class);
    }
}
