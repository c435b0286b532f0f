/*
 * Lists the value types an OPC XML variable can have, each stored as a string equal to its
 * constant name. It also registers a JPA converter that applies automatically to every entity
 * attribute of this type.
 */
package com.garritia.mono.communication.protocols.opcxml.enums;

import com.garritia.mono.shared.enums.ValueEnum;
import jakarta.persistence.Converter;

/**
 * Data type of an OPC XML DA variable.
 */
public enum OpcXmlVariableType implements ValueEnum<String> {
    BOOL("BOOL"),
    BYTE("BYTE"),
    SHORT("SHORT"),
    INT("INT"),
    LONG("LONG"),
    FLOAT("FLOAT"),
    DOUBLE("DOUBLE"),
    STRING("STRING");

    private final String value;

    OpcXmlVariableType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Converter(autoApply = true)
    public static class OpcXmlVariableTypeConverter extends com.garritia.mono.shared.converters.BaseEnumConverter<OpcXmlVariableType, String> {
        public OpcXmlVariableTypeConverter() {
            super(OpcXmlVariableType.class);
        }
    }
}
