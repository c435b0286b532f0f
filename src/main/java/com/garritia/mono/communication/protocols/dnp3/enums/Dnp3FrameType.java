/*
 * Lists the DNP3 point types a frame can hold; each constant carries a string value equal to its
 * own name, used through ValueEnum and written by the template exporter.
 */
package com.garritia.mono.communication.protocols.dnp3.enums;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * DNP3 frame type: the point type of the frame's variables (input types, output status types and output command types).
 */
public enum Dnp3FrameType implements ValueEnum<String> {
    COUNTER("COUNTER"),
    FROZEN_COUNTER("FROZEN_COUNTER"),
    BINARY_OUTPUT_STATUS("BINARY_OUTPUT_STATUS"),
    ANALOG_OUTPUT_STATUS("ANALOG_OUTPUT_STATUS"),
    BINARY_INPUT("BINARY_INPUT"),
    DOUBLE_BIT_BINARY_INPUT("DOUBLE_BIT_BINARY_INPUT"),
    ANALOG_INPUT("ANALOG_INPUT"),
    BINARY_OUTPUT("BINARY_OUTPUT"),
    ANALOG_OUTPUT("ANALOG_OUTPUT");

    private final String value;

    Dnp3FrameType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Delegates to the shared ValueEnum lookup for this enum class, which matches on the string
     * value.
     */
    public static Dnp3FrameType fromValue(String value) {
        return ValueEnum.fromValue(value, Dnp3FrameType.class);
    }
}
