/*
 * Gives a named ArrayList type for a collection of LoggedVariableValue entries, with an empty
 * constructor and a copying constructor. It also offers a static routine that transforms a string
 * character by character with XOR. LoggedVariableValueDto's helper methods delegate to that
 * routine.
 */
package com.garritia.mono.communication.base.model.values.logged;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper class for list of {@link LoggedVariableValue}
 */
public class LoggedVariableValueList extends ArrayList<LoggedVariableValue> {

    /**
     * Copies the element references of c into a new list. The entities themselves are shared, not
     * cloned, and a null collection makes the ArrayList constructor throw.
     */
    public LoggedVariableValueList(@NotNull Collection<? extends LoggedVariableValue> c) {
        super(c);
    }

    public LoggedVariableValueList() {}

    // XORs characters from the end backwards, alternating between two keys
    public static String xorDecode(Object encoded) {
        int shift = 4;
        int spareKey = shift << shift ^ 3;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 4 << 3 ^ 4;
        int index = length - (4 ^ 5);
        int firstKey = 5 << 3 ^ 5 >> 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscrambleText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
