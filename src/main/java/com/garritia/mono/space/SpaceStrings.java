package com.garritia.mono.space;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class SpaceStrings {

    private SpaceStrings() {
    }

    public static String decode(Object input) { return SecurityConstants.decode(input); }
}
