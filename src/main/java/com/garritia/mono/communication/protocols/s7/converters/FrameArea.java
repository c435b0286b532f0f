/*
 * Lists S7 variable data types as string-valued constants whose stored value matches the constant
 * name, with two lookups back from that string.
 */
package com.garritia.mono.communication.protocols.s7.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * S7 variable data type.
 */
public enum FrameArea implements ValueEnum<String> {
    BIT("BIT"),
    BYTE("BYTE"),
    WORD("WORD"),
    INT("INT"),
    DWORD("DWORD"),
    DINT("DINT"),
    REAL("REAL"),
    LREAL("LREAL"),
    S7_DATETIME("S7_DATETIME"),
    S7_STRING("S7_STRING"),
    S7_WSTRING("S7_WSTRING");

    private final String value;

    FrameArea(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * fromString and parse both call ValueEnum.fromValue with this class, so they give the same
     * result for the same input.
     */
    public static FrameArea fromString(String value) {
        return ValueEnum.fromValue(value, FrameArea.class);
    }

    public static FrameArea parse(String value) {
        return ValueEnum.fromValue(value, FrameArea.class);
    }
}
