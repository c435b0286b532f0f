/*
 * Holds a user name and a one-time code, with the name as principal and the code as credentials.
 * The token starts unauthenticated and has no authorities.
 */
package com.garritia.mono.auth.security.model;

import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * A user name and the one-time code sent to that user, before they are checked.
 */
public class OtpCodeAuthenticationToken extends AbstractAuthenticationToken {

    private final String username;
    private final String otpCode;

    public OtpCodeAuthenticationToken(String username, String otpCode) {
        super(null);
        this.username = username;
        this.otpCode = otpCode;
        setAuthenticated(false);
    }

    @Override
    public Object getCredentials() {
        return otpCode;
    }

    @Override
    public Object getPrincipal() {
        return username;
    }
}
