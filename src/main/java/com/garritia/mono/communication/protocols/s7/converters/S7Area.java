/*
 * Lists the S7 connection types PG, OP and S7_BASIC as string-valued constants, and fromString
 * maps a stored value back to its constant.
 */
package com.garritia.mono.communication.protocols.s7.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * S7 connection type.
 */
public enum S7Area implements ValueEnum<String> {
    PG("PG"),
    OP("OP"),
    S7_BASIC("S7_BASIC");

    private final String value;

    S7Area(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static S7Area fromString(String value) {
        return ValueEnum.fromValue(value, S7Area.class);
    }
}
