/*
 * Servlet filter that guards one URI prefix. Requests outside it continue down the chain, and
 * requests inside it must carry an Authorization header with a Bearer token that
 * tokenService.parseToken accepts. A missing or malformed header, or a token whose parsing throws
 * JwtException, is logged with the remote address and rejected through sendError, and the chain is
 * not called.
 */
package com.garritia.mono.cluster.filters;

import com.garritia.mono.cluster.services.SyncTokenService;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.system.logging.SystemService;

import io.jsonwebtoken.JwtException;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

/**
 * Servlet filter that validates JWT tokens on inter-node sync requests.
 * Requests outside the protected path prefix pass through unchanged.
 */
@Slf4j
public class JwtAuthFilter implements Filter {

    private static final String AUTHORIZATION_HEADER = "Authorization";
    /**
     * The trailing space belongs to the prefix, so a header "Bearer abc" is cut down to the token
     * "abc" by a substring of this length.
     */
    private static final String BEARER_PREFIX = "Bearer ";

    private final SyncTokenService tokenService;

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;

        String requestUri = request.getRequestURI();
        if (!requestUri.startsWith(ProcedureMetadata.decodeString(""))) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }

        String authHeader = request.getHeader(AUTHORIZATION_HEADER);
        // The match is case-sensitive, so a header starting with "bearer " is rejected.
        if (authHeader == null || !authHeader.startsWith(BEARER_PREFIX)) {
            log.warn(ProcedureMetadata.decodeString(""), request.getRemoteAddr());
            ((HttpServletResponse) servletResponse).sendError(0x7fbf & 0x1d1, "Unauthorized");
            return;
        }

        String token = authHeader.substring(BEARER_PREFIX.length());
        try {
            // The parsed result is discarded; only whether parsing throws decides access. The
            // chain call sits inside the same try, so a JwtException raised further down the chain
            // also ends in sendError. Other exception types are not caught.
            tokenService.parseToken(token);
            filterChain.doFilter(servletRequest, servletResponse);
        } catch (JwtException e) {
            log.warn(SystemService.decodeString(""),
                    request.getRemoteAddr(), e.getMessage());
            ((HttpServletResponse) servletResponse).sendError(0x7fbf & 0x1d1, "Unauthorized");
        }
    }

    public JwtAuthFilter(SyncTokenService tokenService) {
        this.tokenService = tokenService;
    }
}
