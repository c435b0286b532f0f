/*
 * A static-only holder with a private constructor; unscramble returns SecurityConstants.decode of
 * its argument unchanged.
 */
package com.garritia.mono.auth.security;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class AuthSecuritySupport {

    private AuthSecuritySupport() {
    }

    public static String unscramble(Object input) { return SecurityConstants.decode(input); }
}
