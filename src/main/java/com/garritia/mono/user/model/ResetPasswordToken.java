/*
 * A non-instantiable class whose static methods decode, decodeString and decodeText behave
 * identically; it holds no state.
 */
package com.garritia.mono.user.model;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class ResetPasswordToken {

    /**
     * Private so the class is used only through its static methods.
     */
    private ResetPasswordToken() {
    }

    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String decodeText(Object input) { return SecurityConstants.decode(input); }
}
