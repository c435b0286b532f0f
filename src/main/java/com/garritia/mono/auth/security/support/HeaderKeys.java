/*
 * A static-only holder with a private constructor; getProjectIdKey returns whatever
 * SecurityConstants.decode yields for its argument.
 */
package com.garritia.mono.auth.security.support;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class HeaderKeys {

    private HeaderKeys() {
    }

    public static String getProjectIdKey(Object input) { return SecurityConstants.decode(input); }
}
