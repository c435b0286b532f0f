/*
 * A class that cannot be instantiated, holding one static helper that forwards its argument to
 * BaseInfluxRepository.decodeString.
 */
package com.garritia.mono.search.util;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

public final class SearchUtils {
    private SearchUtils() {
    }

    public static String xorDecode(Object input) { return BaseInfluxRepository.decodeString(input); }
}
