/*
 * JPA converter, applied automatically to every Iec61850VariableType attribute, storing it as a
 * String through the shared enum converter base.
 */
package com.garritia.mono.communication.protocols.iec61850.converter;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class Iec61850CodeConverter extends BaseEnumConverter<Iec61850VariableType, String> {

    public Iec61850CodeConverter() {
        super(Iec61850VariableType.class);
    }
}
