/*
 * Names the four Modbus register tables a frame can read. Each constant is stored and exchanged as
 * a string equal to its own name, and fromString maps such a string back to the constant through
 * ValueEnum.fromValue.
 */
package com.garritia.mono.communication.protocols.modbus.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Modbus frame (register table) type.
 */
public enum FrameType implements ValueEnum<String> {
    COIL("COIL"),
    DISCRETE_INPUT("DISCRETE_INPUT"),
    HOLDING_REGISTER("HOLDING_REGISTER"),
    INPUT_REGISTER("INPUT_REGISTER");

    private final String value;

    FrameType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static FrameType fromString(String value) {
        return ValueEnum.fromValue(value, FrameType.class);
    }
}
