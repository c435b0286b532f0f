/*
 * Once a user has been checked, this token is built already marked authenticated. Its authorities
 * are taken from the user's permission names when it is constructed.
 */
package com.garritia.mono.auth.security.model;

import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.model.User;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * The authentication of a logged-in user: the user, its active space and, as authorities, the names of the
 * permissions of its roles.
 */
public class AuthenticationResponseToken extends AbstractAuthenticationToken {

    private final User user;
    private final Object credentials;
    private final Space activeSpace;

    /**
     * super must run first, so the authorities are computed by a static helper from the user
     * argument; a null user fails there. The token marks itself authenticated here and does not
     * check the user.
     */
    public AuthenticationResponseToken(User user, Object credentials, Space activeSpace, Object details) {
        super(authoritiesOf(user));
        this.user = user;
        this.credentials = credentials;
        this.activeSpace = activeSpace;
        setDetails(details);
        setAuthenticated(true);
    }

    /**
     * Collecting into a set folds duplicates: two roles that both grant permission X yield a
     * single authority X.
     */
    private static Collection<? extends GrantedAuthority> authoritiesOf(User user) {
        return user.getPermissionNames().stream().map(SimpleGrantedAuthority::new).collect(Collectors.toSet());
    }

    @Override
    public Object getCredentials() {
        return credentials;
    }

    @Override
    public Object getPrincipal() {
        return user;
    }

    @Override
    public String getName() {
        return user.getUsername();
    }

    public User getUser() {
        return user;
    }

    public Space getActiveSpace() {
        return activeSpace;
    }

    /**
     * Reads the spaces from the user each time, so it reflects the user object's current state.
     */
    public Collection<Space> getSpaces() {
        return user.getSpaces();
    }

    /**
     * Returns null when the details are null or of any type other than AuthDetails.
     */
    public String getRemoteAddress() {
        return getDetails() instanceof AuthDetails authDetails ? authDetails.getRemoteAddress() : null;
    }

    /**
     * Turns the authorities back into plain permission names. The result is a new set, built on
     * every call.
     */
    public Set<String> getFlatAuthorities() {
        return getAuthorities().stream().map(GrantedAuthority::getAuthority).collect(Collectors.toSet());
    }
}
