/*
 * Completes a login that needs no further step. A fresh access/refresh pair is issued for the
 * authenticated user and both are set as cookies. The JSON reply holds the access token's lifetime
 * plus the active space and the space list taken from the authentication. The response is written
 * directly, with no redirect.
 */
package com.garritia.mono.auth.security.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.enums.AuthTokenType;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.cookies.CookieUtils;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.user.model.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

public class TokenSuccessHandler implements AuthenticationSuccessHandler {

    private final AuthTokenService tokenService;
    private final ObjectMapper objectMapper;

    public TokenSuccessHandler(AuthTokenService tokenService,
            ObjectMapper objectMapper) {
        this.tokenService = tokenService;
        this.objectMapper = objectMapper;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request,
            HttpServletResponse response, Authentication authentication)
            throws IOException {

        // The cast requires the authentication manager to return an AuthenticationResponseToken;
        // any other type throws ClassCastException.
        AuthenticationResponseToken responseTokenRequest = (AuthenticationResponseToken) authentication;

        User user = responseTokenRequest.getUser();
        // A new pair is issued on every success; both ACCESS and REFRESH entries must be present,
        // or the lookups give null and the dereferences below fail.
        Map<AuthTokenType, AuthToken> authTokens = this.tokenService
                .issueTokenPair(user);
        AuthToken accessToken = authTokens.get(AuthTokenType.ACCESS);
        AuthToken refreshToken = authTokens.get(AuthTokenType.REFRESH);
        // The body holds no token values; the client learns only the access lifetime and the space
        // data.
        Map<String, Object> tokenData = new HashMap<>();
        tokenData.put("expire-seconds",
                accessToken.getExpireSeconds());
        tokenData.put("activeSpace",
                responseTokenRequest.getActiveSpace());
        tokenData.put("spaces",
                responseTokenRequest.getSpaces());
        response.addHeader("Content-Type",
                "application/json");
        // The refresh cookie is added before the access cookie, and each takes its own token's
        // lifetime, so the two can expire at different times.
        response.addHeader("Set-Cookie",
                CookieUtils.refreshCookie(refreshToken.getTokenValue(),
                        refreshToken.getExpireSeconds(), request).toString());
        response.addHeader("Set-Cookie",
                CookieUtils.accessCookie(accessToken.getTokenValue(),
                        accessToken.getExpireSeconds(), request).toString());
        // The body is written last, after all headers, because headers added once the writer has
        // flushed output would no longer reach the client.
        response.getWriter().println(this.objectMapper.writeValueAsString(tokenData));
    }
}
