/*
 * Non-instantiable holder of three static methods that each pass their argument straight to
 * BaseInfluxRepository.decodeString and return its result.
 */
package com.garritia.mono.shared.util;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

public final class AuditDefaults {

    /**
     * Private, so the class is used only through its static methods.
     */
    private AuditDefaults() {
    }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeAuditField(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
}
