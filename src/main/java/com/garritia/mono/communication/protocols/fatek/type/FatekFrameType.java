/*
 * Lists the Fatek register types a frame can use, and each constant's value string equals its
 * name. Because of this, fromString and fromValue both pass the string to ValueEnum.fromValue and
 * return the same constant; for example, "DWM" gives DWM through either method.
 */
package com.garritia.mono.communication.protocols.fatek.type;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Fatek register (frame) type; its value is the register name prefix.
 */
public enum FatekFrameType implements ValueEnum<String> {
    X("X"),
    Y("Y"),
    M("M"),
    S("S"),
    T("T"),
    C("C"),
    WX("WX"),
    WY("WY"),
    WM("WM"),
    WS("WS"),
    WT("WT"),
    WC("WC"),
    RT("RT"),
    RC("RC"),
    R("R"),
    D("D"),
    F("F"),
    DWX("DWX"),
    DWY("DWY"),
    DWM("DWM"),
    DWS("DWS"),
    DWT("DWT"),
    DWC("DWC"),
    DRT("DRT"),
    DRC("DRC"),
    DR("DR"),
    DD("DD"),
    DF("DF");

    private final String value;

    FatekFrameType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static FatekFrameType fromString(String value) {
        return ValueEnum.fromValue(value, FatekFrameType.class);
    }

    public static FatekFrameType fromValue(String value) {
        return ValueEnum.fromValue(value, FatekFrameType.class);
    }
}
