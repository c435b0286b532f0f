/*
 * Authenticates a token-carrying request. AuthAttemptService first screens the caller's address,
 * AuthTokenService loads and validates the token, and the token's username is mapped to a user
 * bound to one of that user's spaces. Success yields an AuthenticationResponseToken with the user,
 * the chosen space and the original details, and each failure surfaces as BadCredentialsException.
 */
package com.garritia.mono.auth.security.providers;

import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.security.model.AuthenticationToken;
import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.service.UserService;

import io.jsonwebtoken.JwtException;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class TokenAuthenticationProvider implements AuthenticationProvider {

    private final AuthAttemptService authAttemptService;

    private final AuthTokenService tokenService;

    private final UserService userService;

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        // The casts rely on supports admitting exactly AuthenticationToken, and the details must
        // be an AuthDetails carrying the remote address.
        final AuthenticationToken authenticationToken = (AuthenticationToken) authentication;
        final String token = authenticationToken.getPrincipal().toString();
        final String space = authenticationToken.getSpace();
        final AuthDetails details = (AuthDetails) authentication.getDetails();

        // The address check runs before any token parsing, so a refused address is rejected
        // without touching the token or user lookups.
        if (!this.authAttemptService.isAddressAllowed(details.getRemoteAddress())) {
            throw new BadCredentialsException(DataTransferSummary.decode(""));
        }

        try {
            AuthToken authToken = this.tokenService.loadValidToken(token);
            final User user = this.userService.getUserByUsername(authToken.getUsername());

            // A null user becomes UsernameNotFoundException, so the catch below turns it into the
            // same error as a bad token.
            if (user == null) {
                throw new UsernameNotFoundException(SpaceContext.decode(""));
            }

            // Picks the user's space named as requested, or the default space if none matches. For
            // example, asking for "beta" while the user has only "alpha" yields the default, and a
            // null request does the same.
            final Space entSpace = user.getSpaces().stream()
                    .filter(s -> s.getName().equals(space))
                    .findAny()
                    .orElse(user.getDefaultSpace());

            return new AuthenticationResponseToken(user, null, entSpace, authentication.getDetails());
        } catch (NotFoundException | UsernameNotFoundException | JwtException ex) {
            // Missing token, unknown user and JWT errors all give one BadCredentialsException, so
            // callers cannot tell which step failed.
            throw new BadCredentialsException(DataTransferSummary.decode(""));
        }
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Exact class equality means subclasses of AuthenticationToken are not handled here.
        return authentication.equals(AuthenticationToken.class);
    }

    public TokenAuthenticationProvider(AuthAttemptService authAttemptService, AuthTokenService tokenService, UserService userService) {
        this.authAttemptService = authAttemptService;
        this.tokenService = tokenService;
        this.userService = userService;
    }
}
