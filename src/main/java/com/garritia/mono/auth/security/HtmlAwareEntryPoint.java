/*
 * Wraps another AuthenticationEntryPoint and does for unauthenticated requests what
 * HtmlAwareAccessDeniedHandler does for denied ones. When a header parsed as media types lists
 * anything compatible with text/html, it sets 401, records 401 as a request attribute and forwards
 * internally. Otherwise the wrapped entry point produces the response.
 */
package com.garritia.mono.auth.security;

import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.space.lifecycle.SpaceService;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.MediaType;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;

public class HtmlAwareEntryPoint implements AuthenticationEntryPoint {
    private final RedirectStrategy redirectStrategy;
    private final AuthenticationEntryPoint delegate;

    public HtmlAwareEntryPoint(AuthenticationEntryPoint delegate) {
        this.redirectStrategy = new DefaultRedirectStrategy();
        this.delegate = delegate;
    }

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException authException) throws IOException, ServletException {
        String acceptHeader = request.getHeader(RedisConfig.decode(""));
        if (MediaType.parseMediaTypes(acceptHeader).stream()
                .anyMatch(mediaType -> mediaType.isCompatibleWith(MediaType.TEXT_HTML))) {
            // browsers get forwarded to an HTML error page instead of a JSON body
            response.setStatus(401);
            // Stored so the forwarded target can read the status code; the forward needs an
            // uncommitted response.
            request.setAttribute(SpaceService.decode(""), 401);
            request.getRequestDispatcher(RedisConfig.decode("")).forward(request, response);
        } else {
            delegate.commence(request, response, authException);
        }
    }
}
