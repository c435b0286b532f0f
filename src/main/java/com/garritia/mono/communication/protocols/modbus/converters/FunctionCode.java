/*
 * Lists the data types a Modbus variable can hold. Each constant carries a string value identical
 * to its own name, and that string is what gets stored and exchanged.
 */
package com.garritia.mono.communication.protocols.modbus.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Modbus variable data type.
 */
public enum FunctionCode implements ValueEnum<String> {
    COIL("COIL"),
    SHORT("SHORT"),
    UNSIGNED_SHORT("UNSIGNED_SHORT"),
    INTEGER("INTEGER"),
    UNSIGNED_INTEGER("UNSIGNED_INTEGER"),
    LONG("LONG"),
    FLOAT("FLOAT"),
    DOUBLE("DOUBLE"),
    STRING("STRING");

    private final String value;

    FunctionCode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * fromString and fromValue both delegate to the same ValueEnum.fromValue lookup, so either one
     * returns the same constant for the same input string.
     */
    public static FunctionCode fromString(String value) {
        return ValueEnum.fromValue(value, FunctionCode.class);
    }

    public static FunctionCode fromValue(String value) {
        return ValueEnum.fromValue(value, FunctionCode.class);
    }
}
