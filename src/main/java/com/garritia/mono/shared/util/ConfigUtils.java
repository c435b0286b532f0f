/*
 * Static helpers: partition hands off to ListPartitioner, and five methods with different names
 * all forward to BaseInfluxRepository.decodeString, so they return the same string for the same
 * input.
 */
package com.garritia.mono.shared.util;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.List;

public final class ConfigUtils {

    private ConfigUtils() {
    }

    /**
     * A null or empty list gives an empty result, and a size below 1 is treated as 1 by
     * ListPartitioner.
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        return ListPartitioner.partition(list, size);
    }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String getMessage(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String getValue(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String unscrambleText(Object input) { return BaseInfluxRepository.decodeString(input); }
}
