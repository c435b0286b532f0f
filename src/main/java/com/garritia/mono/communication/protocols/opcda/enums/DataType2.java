package com.garritia.mono.communication.protocols.opcda.enums;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Data type of an OPC DA variable.
 */
public enum DataType2 implements ValueEnum<String> {
    BOOL("BOOL"),
    BYTE("BYTE"),
    SHORT("SHORT"),
    INT("INT"),
    LONG("LONG"),
    FLOAT("FLOAT"),
    DOUBLE("DOUBLE"),
    STRING("STRING");

    private final String value;

    DataType2(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static DataType2 fromString(String value) {
        return ValueEnum.fromValue(value, DataType2.class);
    }

    public static DataType2 parse(String value) {
        return ValueEnum.fromValue(value, DataType2.class);
    }

    public static DataType2 fromName(String value) {
        return ValueEnum.fromValue(value, DataType2.class);
    }

    public static DataType2 fromValue(String value) {
        return ValueEnum.fromValue(value, DataType2.class);
    }
}
