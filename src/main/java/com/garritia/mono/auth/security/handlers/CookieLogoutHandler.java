/*
 * Ends a login by revoking the user's stored tokens when the authentication carries a user, then
 * expiring both token cookies on the response.
 */
package com.garritia.mono.auth.security.handlers;

import com.garritia.mono.auth.security.cookies.CookieUtils;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.services.AuthTokenService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;

public class CookieLogoutHandler implements LogoutHandler {

    private final AuthTokenService authService;

    public CookieLogoutHandler(AuthTokenService authService) {
        this.authService = authService;
    }

    @Override
    public void logout(HttpServletRequest request, HttpServletResponse response,
            Authentication authentication) {
        // Only an AuthenticationResponseToken exposes the user; for null or any other type
        // instanceof is false and revocation is skipped.
        if (authentication instanceof AuthenticationResponseToken)
            authService.revokeUserTokens(
                    ((AuthenticationResponseToken) authentication).getUser());
        // Both cookies are expired in every case, so the browser drops them even when no one was
        // authenticated.
        response.addHeader("Set-Cookie",
                CookieUtils.expireRefreshCookie(request).toString());
        response.addHeader("Set-Cookie",
                CookieUtils.expireAccessCookie(request).toString());
    }
}
