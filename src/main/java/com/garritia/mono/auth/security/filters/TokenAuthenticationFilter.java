/*
 * Authenticates a request from its access-token cookie when nothing earlier in the chain has done
 * so. The cookie value and an optional X-Space header are wrapped in an AuthenticationToken and
 * checked by the AuthenticationManager. The result is stored in the SecurityContextHolder for the
 * rest of the chain. A rejected token clears the context, and the request continues
 * unauthenticated for later access rules to judge.
 */
package com.garritia.mono.auth.security.filters;

import com.garritia.mono.auth.security.cookies.CookieUtils;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationToken;
import com.garritia.mono.shared.util.StringHelper;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

public class TokenAuthenticationFilter extends OncePerRequestFilter {

    private final AuthenticationManager authenticationManager;

    public TokenAuthenticationFilter(
            AuthenticationManager authenticationManager) {
        this.authenticationManager = authenticationManager;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request)
            throws ServletException {
        // For error dispatches this returns false, since 3 & 4 is 0, instead of the parent's
        // answer; every other request gets the parent's default.
        if (request.getDispatcherType() == DispatcherType.ERROR)
            return (3 & 4) != 0;
        return super.shouldNotFilter(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request,
            HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {

        // An authentication already present is kept as is, and the cookie is not checked a second
        // time.
        if (SecurityContextHolder.getContext().getAuthentication() != null) {
            filterChain.doFilter(request, response);
            return;
        }

        String accessToken = CookieUtils.getAccessToken(request);
        String space = request.getHeader("X-Space");

        // A missing or blank cookie means no attempt is made, and the request goes on anonymously.
        if (StringHelper.hasText(accessToken)) {
            try {
                // The credentials slot is left null; the cookie value and the space header, which
                // is null when the header is absent, are what the manager receives.
                AuthenticationToken tokenRequest = new AuthenticationToken(
                        accessToken, null, space);
                tokenRequest.setDetails(new AuthDetails(request));
                Authentication authenticated = authenticationManager
                        .authenticate(tokenRequest);
                SecurityContextHolder.getContext()
                        .setAuthentication(authenticated);
            } catch (AuthenticationException e) {
                // The failure is not reported here; clearing the context leaves the request
                // anonymous rather than half-authenticated.
                SecurityContextHolder.clearContext();
            }
        }
        filterChain.doFilter(request, response);
    }
}
