/*
 * Maps every Iec61850VariableType entity attribute to a String column, and JPA applies it without
 * any per-field annotation.
 */
package com.garritia.mono.communication.protocols.iec61850.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import jakarta.persistence.Converter;

/**
 * Converter class for {@link Iec61850VariableType}.
 */
@Converter(autoApply = true)
public class Iec61850VariableType$Converter
        extends AbstractEnumConverter<Iec61850VariableType, String> {

    public Iec61850VariableType$Converter() {
        // The class literal is passed explicitly because type erasure hides the enum type at
        // runtime.
        super(Iec61850VariableType.class);
    }
}
