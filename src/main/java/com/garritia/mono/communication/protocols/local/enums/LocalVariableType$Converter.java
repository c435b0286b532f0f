/*
 * JPA applies this converter automatically to LocalVariableType entity attributes and stores them
 * as String column values.
 */
package com.garritia.mono.communication.protocols.local.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter class for {@link LocalVariableType}.
 */
@Converter(autoApply = true)
public class LocalVariableType$Converter extends AbstractEnumConverter<LocalVariableType, String> {

    public LocalVariableType$Converter() {
        // Type erasure leaves the generic base class without its enum type, so it is supplied
        // here.
        super(LocalVariableType.class);
    }
}
