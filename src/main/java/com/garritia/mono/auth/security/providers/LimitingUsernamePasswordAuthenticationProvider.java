/*
 * Checks username/password logins in three steps. The remote address from AuthDetails must pass
 * authLogService.m_jyb, the username must not be flagged by m_wbc, and userService.m_vc must
 * return a User for the credentials. On success it returns an AuthenticationResponseToken holding
 * that user and the same details, with its two middle arguments null.
 */
package com.garritia.mono.auth.security.providers;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.services.c_cha;
import com.garritia.mono.log.services.c_hk;
import com.garritia.mono.user.c.c_sa;
import com.garritia.mono.user.model.User;

import lombok.RequiredArgsConstructor;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

@RequiredArgsConstructor
public class LimitingUsernamePasswordAuthenticationProvider implements AuthenticationProvider {

    // region Fields
    private final c_cha authLogService;
    private final c_sa userService;
    // endregion

    // region Public Methods
    @Override
    public boolean supports(Class<?> authentication) {
        // Matching is by exact class, so subclasses of UsernamePasswordAuthenticationToken are not
        // handled by this provider.
        return authentication.equals(UsernamePasswordAuthenticationToken.class);
    }

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        String username = authentication.getPrincipal().toString();
        String password = authentication.getCredentials().toString();
        // The details must be an AuthDetails. Another details type throws ClassCastException here,
        // and null details throw NullPointerException at getRemoteAddress below.
        AuthDetails authDetails = (AuthDetails) authentication.getDetails();

        // The address check runs first, so a rejected address fails before the username is looked
        // at or the password is checked.
        if (!this.authLogService.m_jyb(authDetails.getRemoteAddress())) {
            throw new BadCredentialsException(AuthDetails.m_hm(""));
        }

        // This check throws LockedException rather than BadCredentialsException, so callers can
        // tell it apart from the other two failures.
        if (this.authLogService.m_wbc(username)) {
            throw new LockedException(c_hk.m_hm(""));
        }

        try {
            User user = this.userService.m_vc(username, password);

            return new AuthenticationResponseToken(
                    user,
                    null,
                    null,
                    authDetails
            );
        } catch (Exception e) {
            // Any exception from m_vc, not only wrong credentials, is rethrown as the same
            // BadCredentialsException used for the address check, without the original exception
            // as cause.
            throw new BadCredentialsException(AuthDetails.m_hm(""));
        }
    }
    // endregion
}
