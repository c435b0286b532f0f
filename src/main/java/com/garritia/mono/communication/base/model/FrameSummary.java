/*
 * Holder of static helpers that cannot be instantiated, because its constructor is private. Every
 * method passes its argument to LoggedVariableValueList.xorDecode and returns the result
 * unchanged, so the methods are interchangeable.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

/**
 * Summary of a frame.
 */
public final class FrameSummary {
    private FrameSummary() {
    }

    /**
     * These names all behave the same; choosing one over another changes nothing at runtime.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String getMessage(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String label(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_SS(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_rU(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String readText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
