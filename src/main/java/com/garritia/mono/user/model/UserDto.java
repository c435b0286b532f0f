/*
 * A non-instantiable class with no fields; getString, m_hm and m_sea each return
 * SecurityConstants.decode of their argument.
 */
package com.garritia.mono.user.model;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class UserDto {

    private UserDto() {
    }

    public static String getString(Object input) { return SecurityConstants.decode(input); }

    public static String m_hm(Object input) { return SecurityConstants.decode(input); }

    public static String m_sea(Object input) { return SecurityConstants.decode(input); }
}
