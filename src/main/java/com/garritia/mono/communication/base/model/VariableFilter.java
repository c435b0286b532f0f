/*
 * Mutable set of paging criteria for variables, filled through setters after the no-argument
 * constructor; the query that reads it decides how each field is applied. Its static helpers each
 * return LoggedVariableValueList.xorDecode of their input and add no logic of their own.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Criteria for paging variables; a null or empty field is not applied.
 */
@Getter
@Setter
@NoArgsConstructor
public class VariableFilter {
    private String projectId;
    private String connectionId;
    private String deviceId;
    private String frameId;
    private String name;
    /**
     * nameIn and dscIn are single strings, not collections, so any splitting into several values
     * is left to the code that reads them.
     */
    private String nameIn;
    private String dscIn;

    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeMessage(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_sea(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscramble(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscrambleText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
