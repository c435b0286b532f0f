/*
 * Holds an access token taken from a request and the space it names. The token starts
 * unauthenticated and has no authorities, and the token string serves as the principal.
 */
package com.garritia.mono.auth.security.model;

import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * An access token read from a request, with the space the request asks for, before it is checked.
 */
public class AuthenticationToken extends AbstractAuthenticationToken {

    private final String token;
    private final Object credentials;
    private final String space;

    public AuthenticationToken(String token, Object credentials, String space) {
        // Passing null gives the token an empty authority list, and setAuthenticated(false) below
        // marks it as not yet verified.
        super(null);
        this.token = token;
        this.credentials = credentials;
        this.space = space;
        setAuthenticated(false);
    }

    @Override
    public Object getCredentials() {
        return credentials;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    public String getSpace() {
        return space;
    }
}
