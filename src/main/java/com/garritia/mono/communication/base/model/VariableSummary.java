/*
 * Flat transfer object holding a variable's scalar properties, filled from any Variable subclass
 * by copying same-named bean properties. It also offers static string helpers: one XORs characters
 * with two alternating keys, and the others pass their input to LoggedVariableValueList.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.status.ValueExpressionType;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.BeanUtils;

/**
 * Summary of a variable's properties.
 */
@Getter
@Setter
public class VariableSummary {

    private String id;

    private String name;

    private String code;

    private String dsc;

    private String unit;

    private String projectId;

    private String frameId;

    private String valueExpressionId;

    private String logExpressionId;

    private ValueExpressionType valueExpressionType;

    private Boolean isActive;

    private Boolean isPulseOff;

    private Boolean isPulseOn;

    private Integer pulseOffDuration;

    private Integer pulseOnDuration;

    private Integer startAddress;

    private Integer logPeriod;

    private String valueExpressionCode;

    private String logExpressionCode;

    private Double setMaxValue;

    private Double setMinValue;

    private Double rawZeroScale;

    private Double rawFullScale;

    private Double engZeroScale;

    private Double engFullScale;

    private Short fractionalDigitCount;

    private Double logThreshold;

    private Double logMinValue;

    private Double logMaxValue;

    private LogType logType;

    /**
     * copyProperties copies each property readable on the source and writable here with a matching
     * name and assignable type; fields the source lacks, such as startAddress, stay null.
     */
    public static VariableSummary from(Variable<?,?,?> variable) {

        VariableSummary variableSummary = new VariableSummary();
        BeanUtils.copyProperties(variable, variableSummary);

        return variableSummary;
    }

    /**
     * XORs the characters from the last one backwards, alternating between two keys.
     */
    public static String decodeString(Object obj) {
        
        // The cast throws ClassCastException for a non-String argument, and a null argument fails
        // with NullPointerException at length().
        String str = (String) obj;
        int length = str.length();
        char[] result = new char[length];
        int firstKey = 46;
        int secondKey = 75;
        // Walks from the last index down, so the last character always takes firstKey; for length
        // 3, indexes 2 and 0 use 46 and index 1 uses 75.
        int index = length - 1;

        while (index >= 0) {
            result[index] = (char) (str.charAt(index) ^ firstKey);
            index--;
            // Stops once an odd-length string has used its last position, so the second XOR never
            // reads index -1; an empty string skips the loop and returns empty.
            if (index < 0) break;
            result[index] = (char) (str.charAt(index) ^ secondKey);
            index--;
        }

        return new String(result);
    }

    /**
     * Each of the four helpers here passes its input straight to
     * LoggedVariableValueList.xorDecode, so all of them return the same output for the same input.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeSheetName(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_TU(String input) { return LoggedVariableValueList.xorDecode(input); }
}
