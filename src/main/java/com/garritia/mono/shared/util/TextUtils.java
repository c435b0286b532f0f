/*
 * Static string checks built on hasText, plus three methods that forward to
 * BaseInfluxRepository.decodeString.
 */
package com.garritia.mono.shared.util;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

/**
 * Null-safe checks on strings.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * False for null and for whitespace-only strings such as "  ".
     */
    public static boolean hasText(String value) {
        return value != null && !value.isBlank();
    }

    public static boolean isNotBlank(String value) {
        return hasText(value);
    }

    /**
     * Unlike hasText, this counts a whitespace-only string such as " " as not empty.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Falls back to defaultValue for null, empty or blank input, so "  " yields defaultValue.
     */
    public static String orDefault(String value, String defaultValue) {
        return hasText(value) ? value : defaultValue;
    }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String unscramble(Object input) { return BaseInfluxRepository.decodeString(input); }
}
