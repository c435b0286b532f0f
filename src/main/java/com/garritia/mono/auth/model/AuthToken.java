/*
 * Plain bean of a token issued to a user, with hand-written accessors. The four-argument
 * constructor leaves tokenValue null, so the value must be set through setTokenValue before the
 * token can be looked up by it. The no-argument constructor leaves every field empty and
 * expireSeconds at 0.
 */
package com.garritia.mono.auth.model;

import com.garritia.mono.auth.enums.AuthTokenType;
import com.garritia.mono.auth.security.cookies.SecurityConstants;

/**
 * A token issued to a user, kept in Redis under its signed value.
 */
public class AuthToken {

    private String userId;
    private String username;
    private AuthTokenType type;
    /**
     * A primitive long, so an unset lifetime reads as 0 and never as null.
     */
    private long expireSeconds;
    private String tokenValue;

    public AuthToken() {
    }

    /**
     * Sets who the token is for, what kind it is and how long it lives; the token value itself
     * comes later.
     */
    public AuthToken(String userId, String username, AuthTokenType type, long expireSeconds) {
        this.userId = userId;
        this.username = username;
        this.type = type;
        this.expireSeconds = expireSeconds;
    }

    /**
     * Both static methods return SecurityConstants.decode of their argument and use no token
     * state.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public AuthTokenType getType() {
        return type;
    }

    public void setType(AuthTokenType type) {
        this.type = type;
    }

    public long getExpireSeconds() {
        return expireSeconds;
    }

    public void setExpireSeconds(long expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }
}
