/*
 * Serves token refresh inside the filter chain. When both the servlet path and the method match
 * fixed values and a refresh-token cookie is present, AuthTokenService exchanges that cookie for a
 * new access/refresh pair. Both tokens are written back as Set-Cookie headers, the access token's
 * lifetime is returned as JSON, and the chain stops there. Any other request, and any refresh that
 * throws, continues down the chain.
 */
package com.garritia.mono.auth.security.filters;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.auth.enums.AuthTokenType;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.cookies.CookieUtils;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.user.service.PasswordResetTokenStore;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

public class TokenCookieFilter extends OncePerRequestFilter {

    private final AuthTokenService tokenService;
    private final ObjectMapper objectMapper;

    public TokenCookieFilter(AuthTokenService tokenService,
                             ObjectMapper objectMapper) {
        this.tokenService = tokenService;
        this.objectMapper = objectMapper;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request,
            HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {

        String refreshTokenValue;
        // The cookie is read and assigned inside the third condition, which runs only after path
        // and method match because && short-circuits; the branch below is the only place
        // refreshTokenValue is used.
        if (request.getServletPath().equals(FiredAlarmList.decodeURL(""))
                && request.getMethod()
                        .equals(PasswordResetTokenStore.unscramble(""))
                && StringHelper.hasText(
                        refreshTokenValue = CookieUtils.getRefreshToken(request))) {

            try {
                Map<AuthTokenType, AuthToken> authTokens = tokenService
                        .refreshTokens(refreshTokenValue);
                // Both types are expected in the returned map; a missing entry gives null, and the
                // dereference that follows throws into the catch below.
                AuthToken accessToken = authTokens.get(AuthTokenType.ACCESS);
                AuthToken refreshToken = authTokens.get(AuthTokenType.REFRESH);

                Map<String, Object> tokenData = new HashMap<>();
                // Only the lifetime goes into the body; the token values travel in the cookies
                // alone.
                tokenData.put("expire-seconds",
                        accessToken.getExpireSeconds());
                response.addHeader("Content-Type",
                        "application/json");
                response.addHeader("Set-Cookie",
                        CookieUtils.refreshCookie(refreshToken.getTokenValue(),
                                refreshToken.getExpireSeconds(), request)
                                        .toString());
                response.addHeader("Set-Cookie",
                        CookieUtils.accessCookie(accessToken.getTokenValue(),
                                accessToken.getExpireSeconds(), request)
                                        .toString());
                response.getWriter().println(
                        this.objectMapper.writeValueAsString(tokenData));
                // Returning without calling the chain ends the request here, with the JSON body as
                // the whole answer.
                return;
            } catch (Exception e) {
                // A failed refresh falls through to the chain, so the request is handled like any
                // other instead of being answered here.
                SecurityContextHolder.clearContext();
            }
        }
        filterChain.doFilter(request, response);
    }
}
