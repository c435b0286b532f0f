/*
 * An immutable holder whose final fields are set by the all-arguments constructor and read through
 * getters. Its static methods each forward their argument to LeadershipStatus.unscramble and
 * return what it gives.
 */
package com.garritia.mono.impexp.model;

import com.garritia.mono.cluster.model.LeadershipStatus;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One item read from a sheet, with the sheet name and row number it came from (for error messages).
 */
@Getter
@AllArgsConstructor
public class ExtractedItem<T> {
    private final String sheetName;
    private final int rowNum;
    private final T item;

    public static String decode(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeString(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeText(Object input) { return LeadershipStatus.unscramble(input); }
    public static String m_hm(Object input) { return LeadershipStatus.unscramble(input); }
    public static String unscramble(Object input) { return LeadershipStatus.unscramble(input); }
}
