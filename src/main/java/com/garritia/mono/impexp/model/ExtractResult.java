/*
 * Carries what reading one sheet produced, set once through the all-arguments constructor and read
 * through getters. Nothing ties successCount to the size of extractedItems, or failCount to
 * errors; whoever builds the result chooses each. The static methods all pass their argument to
 * LeadershipStatus.unscramble and return its result unchanged.
 */
package com.garritia.mono.impexp.model;

import com.garritia.mono.cluster.model.LeadershipStatus;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Rows read from one sheet: counts, the mapped items and the messages of rows that could not be read.
 */
@Getter
@AllArgsConstructor
public class ExtractResult<T> {
    private final int successCount;
    private final int failCount;
    private final List<ExtractedItem<T>> extractedItems;
    private final List<String> errors;

    public static String decode(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeExtractText(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeString(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decrypt(Object input) { return LeadershipStatus.unscramble(input); }
    public static String m_qN(Object input) { return LeadershipStatus.unscramble(input); }
    public static String m_sea(Object input) { return LeadershipStatus.unscramble(input); }
    public static String unscrambleText(Object input) { return LeadershipStatus.unscramble(input); }
}
