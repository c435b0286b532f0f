/*
 * A static-only holder with a private constructor. decodeString and label both pass their argument
 * to SecurityConstants.decode and return the same result.
 */
package com.garritia.mono.auth.security.support;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class ApiDocLabels {

    private ApiDocLabels() {
    }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String label(Object input) { return SecurityConstants.decode(input); }
}
