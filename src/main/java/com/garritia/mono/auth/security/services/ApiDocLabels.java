/*
 * A static-only holder with a private constructor; decode returns SecurityConstants.decode of its
 * argument and changes nothing else.
 */
package com.garritia.mono.auth.security.services;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class ApiDocLabels {

    private ApiDocLabels() {
    }

    public static String decode(Object input) { return SecurityConstants.decode(input); }
}
