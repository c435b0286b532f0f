/*
 * Authenticates a username and password pair by delegating the lookup and password check to
 * UserService. The same address and lockout gates as the OTP provider run first. A success is
 * recorded and returned bound to the user's default space. An unknown user or wrong password
 * records a failure and surfaces as a single BadCredentialsException.
 */
package com.garritia.mono.auth.security.providers;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.services.LoginAttemptService;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.user.service.UserService;
import com.garritia.mono.user.exceptions.WrongPasswordException;
import com.garritia.mono.user.model.User;

import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * AuthenticationProvider that authenticates a {@link org.springframework.security.authentication.UsernamePasswordAuthenticationToken} by verifying
 * the password provided against the user specified. Delegates actual password verification to {@link UserService}.
 */
@RequiredArgsConstructor
@Slf4j
public class UsernamePasswordAuthenticationProvider implements AuthenticationProvider {

    private final LoginAttemptService loginAttemptService;

    private final UserService userService;

    @Override
    public Authentication authenticate(final Authentication authentication)
            throws AuthenticationException {
        // Principal and credentials are read with toString, so null values throw
        // NullPointerException before any check.
        String username = authentication.getPrincipal().toString();
        String password = authentication.getCredentials().toString();
        AuthDetails details = (AuthDetails) Objects.requireNonNull(authentication.getDetails());
        String remoteAddress = details.getRemoteAddress();

        if (!loginAttemptService.isIpAllowed(remoteAddress)) {
            log.warn(FiredAlarmController.decodeText(""), remoteAddress);
            throw new BadCredentialsException(SpaceFilterAspect.getMessage(""));
        }

        // The lockout check precedes the password check, so a locked username is refused even when
        // the password is correct.
        if (loginAttemptService.isLockedOut(username)) {
            log.warn(FiredAlarmController.decodeText(""), username);
            throw new LockedException(SpaceFilterAspect.getMessage(""));
        }

        try {
            // UserService signals an unknown user with NotFoundException and a bad password with
            // WrongPasswordException. Both are caught below.
            User user = userService.authenticate(username, password);
            loginAttemptService.recordSuccessfulLogin(remoteAddress, username);
            return new AuthenticationResponseToken(
                    user,
                    null,
                    user.getDefaultSpace(),
                    details
            );
        } catch (NotFoundException | WrongPasswordException e) {
            loginAttemptService.recordFailedLogin(remoteAddress, username, FiredAlarmController.decodeText(""));
            // Both failure causes map to the same exception, so the response does not reveal
            // whether the username exists.
            throw new BadCredentialsException(SpaceFilterAspect.getMessage(""));
        }
    }

    @Override
    public boolean supports(final Class<?> aClass) {
        // Only the exact UsernamePasswordAuthenticationToken class is matched, so subclasses are
        // left to other providers.
        return aClass.equals(UsernamePasswordAuthenticationToken.class);
    }

}
