/*
 * An unchangeable view of the logged-in user, built by an all-arguments constructor whose
 * parameter order follows the field order. Lombok supplies one getter per field.
 */
package com.garritia.mono.auth.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.menu.model.MenuDto;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The logged-in user as the client sees it: who, from where, in which space, with what.
 */
@Getter
@AllArgsConstructor
public class CurrentUser {

    private final String username;
    private final String email;
    private final String phone;
    private final String remoteAddress;
    private final String activeSpace;
    /**
     * Both flags are Boolean objects and may be null, which is neither true nor false.
     */
    private final Boolean requirePasswordReset;
    private final Boolean eulaAccepted;
    private final Collection<String> roles;
    private final Collection<MenuDto> menus;
    private final Collection<String> authorities;
    private final Collection<String> spaces;

    /**
     * Returns the same value as getUsername. JsonIgnore keeps a second name property out of the
     * JSON.
     */
    @JsonIgnore
    public String getName() {
        return username;
    }

    /**
     * The four static methods all return SecurityConstants.decode of their argument.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String decodeUserText(Object input) { return SecurityConstants.decode(input); }

    public static String m_sea(Object input) { return SecurityConstants.decode(input); }
}
