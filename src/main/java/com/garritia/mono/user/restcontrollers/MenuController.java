/*
 * Offers a static method that passes any object to SecurityConstants.decode and returns its string
 * result. The private constructor means the class is never instantiated.
 */
package com.garritia.mono.user.restcontrollers;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * Holds hidden-string members that other files call; each hands its argument to {@link SecurityConstants#decode}.
 */
public final class MenuController {

    private MenuController() {
    }

    public static String m_sea(Object input) { return SecurityConstants.decode(input); }
}
