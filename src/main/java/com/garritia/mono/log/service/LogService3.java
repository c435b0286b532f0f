/*
 * Static-only class with a private constructor. Each of its five methods returns
 * BaseInfluxRepository.decodeString of its input, so callers may use any of the names.
 */
package com.garritia.mono.log.service;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

public final class LogService3 {

    private LogService3() {
    }

    public static String buildPath(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_Zj(Object input) { return BaseInfluxRepository.decodeString(input); }
}
