/*
 * JPA attribute converter that maps S7ConnectionType to a String column. With autoApply set, every
 * entity attribute of that enum type uses it without a per-field annotation.
 */
package com.garritia.mono.communication.protocols.s7.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class S7ConnectionType$Converter extends
        AbstractEnumConverter<S7ConnectionType, String> {

    /**
     * Instantiates a new s7 connection type converter.
     */
    public S7ConnectionType$Converter() {
        super(S7ConnectionType.class);
    }

}
