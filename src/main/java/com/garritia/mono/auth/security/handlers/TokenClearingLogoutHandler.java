/*
 * Ends a session's token state on logout. When the authentication is an
 * AuthenticationResponseToken, its user is passed to AuthTokenService.revoke. In every case, two
 * Set-Cookie headers built by c_bea.m_tzb and c_bea.m_xec are added to the response.
 */
package com.garritia.mono.auth.security.handlers;

import com.garritia.mono.auth.security.c.c_bea;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.user.model.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;

@RequiredArgsConstructor
public class TokenClearingLogoutHandler implements LogoutHandler {
    // region Fields
    private final AuthTokenService authTokenService;
    // endregion

    // region Public Methods
    @Override
    public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {

        // instanceof is false for null, so a missing or differently typed authentication skips
        // revoke but still gets both cookie headers.
        if (authentication instanceof AuthenticationResponseToken) {
            User user = ((AuthenticationResponseToken) authentication).getUser();
            authTokenService.revoke(user);
        }

        // The cookies are built from the request alone, with no token value, so they are added
        // whether or not a user was found.
        response.addHeader(HttpHeaders.SET_COOKIE, c_bea.m_tzb(request).toString());
        response.addHeader(HttpHeaders.SET_COOKIE, c_bea.m_xec(request).toString());
    }
    // endregion
}
