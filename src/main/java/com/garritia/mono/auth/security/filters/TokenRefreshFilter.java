package com.garritia.mono.auth.security.filters;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.converters.AuthTokenKeys;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.utils.ApiDocLabels;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.project.model.ConnectionClone;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.tracking.restcontrollers.MapVariableController;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Refresh token'ı dolu ise token'ları yeniler, yeni token'ları çerez olarak yazar ve süre bilgisini response body'e basar.
 */
/**
 * This type handles token refresh tasks.
 */
public class TokenRefreshFilter extends OncePerRequestFilter {
    /**
     * The auth token service property.
     */
    private final AuthTokenService tokenService;

    /**
     * The object mapper property.
     */
    private final ObjectMapper objectMapper;

    /**
     * This method performs the filter operation.
     *
     * @param request     The current request.
     * @param response    The current response.
     * @param filterChain The filter chain.
     * @throws ServletException If an error occurs during processing.
     * @throws IOException      If an I/O error occurs during processing.
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        if (request.getServletPath().equals(ConnectionClone.decodeString("")) &&
                request.getMethod().equals(MapVariableController.decodeString(""))) {
            String refreshToken = ApiDocLabels.resolveRefreshToken(request);

            if (TextUtils.hasText(refreshToken)) {
                try {
                    Map<String, AuthToken> tokens = tokenService.rotateTokens(refreshToken);

                    AuthToken access = tokens.get(AuthTokenKeys.ACCESS_TOKEN);
                    AuthToken refreshTokenNew = tokens.get(AuthTokenKeys.REFRESH_TOKEN);

                    Map<String, Object> json = new HashMap<>();
                    json.put("expire-seconds", access.getExpireSeconds());

                    response.addHeader("Content-Type", "application/json");
                    response.addHeader("Set-Cookie", ApiDocLabels.createRefreshCookie(refreshTokenNew.getTokenValue(), refreshTokenNew.getExpireSeconds(), request).toString());
                    response.addHeader("Set-Cookie", ApiDocLabels.createAccessCookie(access.getTokenValue(), access.getExpireSeconds(), request).toString());

                    response.getWriter().println(objectMapper.writeValueAsString(json));
                    return;
                } catch (Exception exc) {
                    SecurityContextHolder.clearContext();
                }
            }
        }

        filterChain.doFilter(request, response);
    }

    /**
     * This constructor initializes the TokenRefreshFilter.
     *
     * @param tokenService The token service to use.
     * @param objectMapper The object mapper to use.
     */
    public TokenRefreshFilter(AuthTokenService tokenService, ObjectMapper objectMapper) {
        this.tokenService = tokenService;
        this.objectMapper = objectMapper;
    }
}
