/*
 * Lists the data types a Fatek variable can hold, each with a value string equal to its name.
 * fromName and fromValue are identical: both look the string up through ValueEnum.fromValue, so
 * "FLOAT" gives FLOAT either way.
 */
package com.garritia.mono.communication.protocols.fatek.type;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Fatek variable data type.
 */
public enum FatekVariableType implements ValueEnum<String> {
    BOOLEAN("BOOLEAN"),
    BYTE("BYTE"),
    SHORT("SHORT"),
    UNSIGNED_SHORT("UNSIGNED_SHORT"),
    INTEGER("INTEGER"),
    UNSIGNED_INTEGER("UNSIGNED_INTEGER"),
    LONG("LONG"),
    FLOAT("FLOAT");

    private final String value;

    FatekVariableType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static FatekVariableType fromName(String value) {
        return ValueEnum.fromValue(value, FatekVariableType.class);
    }

    public static FatekVariableType fromValue(String value) {
        return ValueEnum.fromValue(value, FatekVariableType.class);
    }
}
