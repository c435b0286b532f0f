/*
 * Lists the IEC 104 frame kinds as an enum whose stored value is each constant's own name string,
 * with lookup from that string through ValueEnum.
 */
package com.garritia.mono.communication.protocols.iec104.converter;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * IEC 60870-5-104 frame type: the kind of information object the frame's variables read.
 */
public enum Iec104FrameType implements ValueEnum<String> {
    SINGLE_POINT("SINGLE_POINT"),
    DOUBLE_POINT("DOUBLE_POINT"),
    MEASURED_DOUBLE("MEASURED_DOUBLE"),
    MEASURED_SHORT("MEASURED_SHORT"),
    MEASURED_FLOAT("MEASURED_FLOAT");

    private final String value;

    Iec104FrameType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Maps a stored string back to its constant through the shared ValueEnum lookup; fromString
     * only forwards here, so the two behave alike on unknown or null input.
     */
    public static Iec104FrameType fromValue(String value) {
        return ValueEnum.fromValue(value, Iec104FrameType.class);
    }

    public static Iec104FrameType fromString(String value) {
        return fromValue(value);
    }
}
