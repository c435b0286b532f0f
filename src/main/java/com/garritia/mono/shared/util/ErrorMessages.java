/*
 * Non-instantiable class whose six static methods, m_RD included, differ only in name: each passes
 * its argument to BaseInfluxRepository.decodeString and returns that result unchanged.
 */
package com.garritia.mono.shared.util;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

public final class ErrorMessages {

    /**
     * Private, so no instance can be made and only the static methods are used.
     */
    private ErrorMessages() {
    }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String getMessage(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_RD(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String unscrambleText(Object input) { return BaseInfluxRepository.decodeString(input); }
}
