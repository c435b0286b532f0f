/*
 * Authenticates a request that carries an issued token and resolves the space the user works in.
 * It first rejects addresses that LoginAttemptService does not allow. It then validates the token
 * through AuthTokenService, loads the user by the username stored with the token, and picks the
 * active space. Lookup, missing-user and JWT failures are recorded as failed logins and rethrown
 * as BadCredentialsException.
 */
package com.garritia.mono.auth.security.providers;

import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.security.model.AuthenticationToken;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.auth.services.LoginAttemptService;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.Data;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.system.logging.SystemService;
import com.garritia.mono.user.service.UserService;
import com.garritia.mono.user.model.User;

import io.jsonwebtoken.JwtException;

import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * AuthenticationProvider that authenticates a user by verifying a
 * Mono token against the Redis registry where it should be registered.
 */
@Slf4j
@RequiredArgsConstructor
public class AuthTokenAuthenticationProvider implements AuthenticationProvider {

    private final LoginAttemptService loginAttemptService;

    private final AuthTokenService tokenService;

    private final UserService userService;

    @Override
    public Authentication authenticate(final Authentication authentication) throws AuthenticationException {
        // The cast holds because supports accepts only AuthenticationToken, and Spring's
        // ProviderManager calls authenticate only on providers whose supports returned true.
        AuthenticationToken tokenAuthenticationToken = (AuthenticationToken) authentication;
        String tokenValue = tokenAuthenticationToken.getPrincipal().toString();
        String spaceName = tokenAuthenticationToken.getSpace();
        // Details must be present and of type AuthDetails; otherwise a NullPointerException or
        // ClassCastException is thrown before any check runs.
        AuthDetails details = (AuthDetails) Objects.requireNonNull(authentication.getDetails());
        String remoteAddress = details.getRemoteAddress();

        // The address check runs before validation, so a refused address never reaches Redis or
        // the JWT parser.
        if (!loginAttemptService.isIpAllowed(remoteAddress)) {
            log.warn(Data.getMessage(""), remoteAddress);
            throw new BadCredentialsException(SystemService.getMessage(""));
        }

        try {
            // validateToken throws NotFoundException when the Redis entry is gone and JwtException
            // when the signature or expiry fails. In the JwtException case it has already removed
            // the token, and for a refresh token every token of that user.
            AuthToken authToken = tokenService.validateToken(tokenValue);
            User user = userService.findByUsernameWithDetails(authToken.getUsername());

            if (user == null) {
                throw new UsernameNotFoundException(Data.getMessage(""));
            }

            // Spaces are matched by exact name, and any miss falls back to the default space. For
            // example, spaces "a" and "b" with a requested "c" give the default space, and so does
            // a null spaceName, because equals(null) is false.
            Space activeSpace = user.getSpaces().stream()
                    .filter(space -> space.getName().equals(spaceName))
                    .findAny()
                    .orElse(user.getDefaultSpace());

            // Credentials are passed as null; the original details object is carried over
            // unchanged.
            return new AuthenticationResponseToken(
                    user,
                    null,
                    activeSpace,
                    authentication.getDetails()
            );
        } catch (NotFoundException | UsernameNotFoundException | JwtException e) {
            // No username is known at this point, so the failure is recorded against the remote
            // address with a fixed message rather than the token value.
            String maskedMsg = SystemService.getMessage("");
            loginAttemptService.recordFailedLogin(remoteAddress, maskedMsg, Data.getMessage(""));
            throw new BadCredentialsException(SystemService.getMessage(""));
        }
    }

    @Override
    public boolean supports(final Class<?> aClass) {
        // This uses equals rather than isAssignableFrom, so subclasses of AuthenticationToken are
        // not handled by this provider.
        return aClass.equals(AuthenticationToken.class);
    }

}
