package com.garritia.mono.auth.security.filters;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.enums.c_oha;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.c.c_bea;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.shared.q.c_wc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Refresh token filter to validate and generate new
 * access token.
 */
public class RefreshTokenFilter extends OncePerRequestFilter {

    private final ObjectMapper objectMapper;
    private final AuthTokenService authTokenService;

    /**
     * Constructor to generate new refresh token filter
     * with the given token service and object mapper.
     *
     * @param authTokenService token service interface
     * @param objectMapper     Jackson object mapper
     */
    public RefreshTokenFilter(AuthTokenService authTokenService, ObjectMapper objectMapper) {
        this.authTokenService = authTokenService;
        this.objectMapper = objectMapper;
    }

    /**
     * Same contract as for <code>doFilter</code>, but guaranteed to be just invoked once per
     * request within a single request thread.
     *
     * @param request  the request
     * @param response the response
     * @param chain    provides access to next filter in chain for this type of filter chain.
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {

        if (
                request.getServletPath().equals(Job.m_hm(""))
                        && request.getMethod().equals(ConnectionController.m_hm(""))
        ) {
            String refreshTokenValue = c_bea.m_iac(request);

            if (c_wc.m_xi(refreshTokenValue)) {
                try {
                    Map<c_oha, AuthToken> authToken =
                            authTokenService.refresh(refreshTokenValue);

                    AuthToken accessToken = authToken.get(c_oha.C);
                    AuthToken newRefreshToken = authToken.get(c_oha.D);

                    Map<String, Object> responseObject = new HashMap<>();
                    responseObject.put("expire-seconds", accessToken.getExpireSeconds());

                    response.addHeader("Content-Type", "application/json");
                    response.addHeader("Set-Cookie", c_bea.m_cxb(
                            newRefreshToken.getTokenValue(),
                            newRefreshToken.getExpireSeconds(),
                            request
                    ).toString());
                    response.addHeader("Set-Cookie", c_bea.m_zbc(
                            accessToken.getTokenValue(),
                            accessToken.getExpireSeconds(),
                            request
                    ).toString());

                    response.getWriter().println(objectMapper.writeValueAsString(responseObject));
                    return;
                } catch (Exception ignored) {
                    SecurityContextHolder.clearContext();
                }
            }
        }

        chain.doFilter(request, response);
    }
}
