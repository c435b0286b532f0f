package com.garritia.mono.auth.security.filters;

import com.garritia.mono.auth.security.c.c_bea;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationToken;
import com.garritia.mono.shared.q.c_wc;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Authentication filter for tokens.
 */
public class AuthTokenAuthenticationFilter extends OncePerRequestFilter {

    private final AuthenticationManager authenticationManager;

    public AuthTokenAuthenticationFilter(AuthenticationManager authenticationManager) {
        this.authenticationManager = authenticationManager;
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
        String accessTokenValue = c_bea.m_pac(request);

        String spaceName = request.getHeader("X-Space");

        if (c_wc.m_xi(accessTokenValue)) {
            try {
                AuthenticationToken authenticationToken =
                        new AuthenticationToken(accessTokenValue, null, spaceName);
                authenticationToken.setDetails(new AuthDetails(request));

                Authentication authResult = authenticationManager.authenticate(authenticationToken);

                SecurityContextHolder.getContext().setAuthentication(authResult);
            } catch (AuthenticationException ex) {
                SecurityContextHolder.clearContext();
            }
        }

        chain.doFilter(request, response);
    }
}
