/*
 * Lists the S7 memory areas a frame can read, each stored as a string equal to its constant name,
 * with three lookups back from that string.
 */
package com.garritia.mono.communication.protocols.s7.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * S7 memory area a frame reads.
 */
public enum FrameType implements ValueEnum<String> {
    INPUTS("INPUTS"),
    OUTPUTS("OUTPUTS"),
    FLAGS("FLAGS"),
    DB("DB"),
    COUNTERS("COUNTERS"),
    TIMERS("TIMERS"),
    LOCAL("LOCAL"),
    IEC_TIMERS("IEC_TIMERS"),
    SYSTEM_INFO("SYSTEM_INFO"),
    IEC_COUNTERS("IEC_COUNTERS"),
    SYSTEM_FLAGS("SYSTEM_FLAGS"),
    ANALOG_INPUTS("ANALOG_INPUTS"),
    ANALOG_OUTPUTS("ANALOG_OUTPUTS"),
    PERIPHERAL_INPUTS("PERIPHERAL_INPUTS"),
    PERIPHERAL_OUTPUTS("PERIPHERAL_OUTPUTS");

    private final String value;

    FrameType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * fromValue, fromString and parse are interchangeable: all three call ValueEnum.fromValue with
     * this class, so each handles unknown or null input in exactly the same way.
     */
    public static FrameType fromValue(String value) {
        return ValueEnum.fromValue(value, FrameType.class);
    }

    public static FrameType fromString(String value) {
        return ValueEnum.fromValue(value, FrameType.class);
    }

    public static FrameType parse(String value) {
        return ValueEnum.fromValue(value, FrameType.class);
    }
}
