/*
 * Lists the OPC DA value types. Each type is stored and matched by an uppercase string equal to
 * its constant name.
 */
package com.garritia.mono.communication.protocols.opcda.enums;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Data type of an OPC DA variable.
 */
public enum OpcDaDataType implements ValueEnum<String> {
    BOOL("BOOL"),
    BYTE("BYTE"),
    SHORT("SHORT"),
    INT("INT"),
    LONG("LONG"),
    FLOAT("FLOAT"),
    DOUBLE("DOUBLE"),
    STRING("STRING");

    private final String value;

    OpcDaDataType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * fromString, parse, fromName and fromValue all perform the same lookup through
     * ValueEnum.fromValue, matching on the value string rather than the enum name. Each value here
     * equals its name, so both give the same result.
     */
    public static OpcDaDataType fromString(String value) {
        return ValueEnum.fromValue(value, OpcDaDataType.class);
    }

    public static OpcDaDataType parse(String value) {
        return ValueEnum.fromValue(value, OpcDaDataType.class);
    }

    public static OpcDaDataType fromName(String value) {
        return ValueEnum.fromValue(value, OpcDaDataType.class);
    }

    public static OpcDaDataType fromValue(String value) {
        return ValueEnum.fromValue(value, OpcDaDataType.class);
    }
}
