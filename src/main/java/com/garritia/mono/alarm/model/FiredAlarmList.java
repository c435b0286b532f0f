/*
 * An ArrayList of FiredAlarm with a copying constructor and an empty constructor. A static XOR
 * decoder comes with four aliases that pass their input to it unchanged.
 */
package com.garritia.mono.alarm.model;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class FiredAlarmList extends ArrayList<FiredAlarm> {

    public FiredAlarmList(@NotNull Collection<? extends FiredAlarm> c) {
        // The elements are copied into a new list, so later changes to c do not affect it.
        super(c);
    }

    public FiredAlarmList() {
        super();
    }

    // Reverses the XOR obfuscation of a string, walking from the end with two alternating keys
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            // Keys alternate 101, then 110, from the last index toward 0. For a two-character
            // input, index 1 uses 101 and index 0 uses 110. The keys depend only on a character's
            // distance from the end, so running decode twice returns the input.
            chars[index] = (char) (text.charAt(index) ^ 101);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 110);
            index--;
        }
        return new String(chars);
    }

    public static String decodeString(Object input) {
        return decode(input);
    }

    public static String decodeURL(Object input) {
        return decode(input);
    }

    public static String decodeXorString(Object input) {
        return decode(input);
    }

    public static String m_HKa(Object input) {
        return decode(input);
    }
}
