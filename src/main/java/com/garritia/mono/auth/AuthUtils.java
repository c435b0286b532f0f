/*
 * The private constructor keeps this class static-only, and m_Ega returns exactly what
 * SecurityConstants.decode gives.
 */
package com.garritia.mono.auth;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class AuthUtils {

    private AuthUtils() {
    }

    public static String m_Ega(Object input) { return SecurityConstants.decode(input); }
}
