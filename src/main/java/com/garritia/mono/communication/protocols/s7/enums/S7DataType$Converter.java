/*
 * JPA converter that stores S7DataType values as Strings. Because autoApply is set, it applies to
 * every S7DataType entity attribute automatically.
 */
package com.garritia.mono.communication.protocols.s7.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class S7DataType$Converter extends
        AbstractEnumConverter<S7DataType, String> {

    /**
     * Instantiates a new s7 data type converter.
     */
    public S7DataType$Converter() {
        // The enum class is passed so the shared base converter knows which enum type it maps.
        super(S7DataType.class);
    }

}
