/*
 * Binds the query parameters of the auth log list. dateSt and dateEn are parsed from ISO date-time
 * strings and stay null when absent. The static methods all return SecurityConstants.decode of
 * their argument.
 */
package com.garritia.mono.auth.model;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * The query parameters of the auth log list.
 */
@Getter
@Setter
public class AuthAttemptFilter {

    private String username;
    private String ip;
    private String msg;

    @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    private Date dateSt;

    @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    private Date dateEn;

    /**
     * Each of the six static methods below passes its argument to SecurityConstants.decode and
     * returns that result.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String decodeText(Object input) { return SecurityConstants.decode(input); }

    public static String lookupKey(Object input) { return SecurityConstants.decode(input); }

    public static String m_lFa(Object input) { return SecurityConstants.decode(input); }

    public static String unscramble(Object input) { return SecurityConstants.decode(input); }
}
