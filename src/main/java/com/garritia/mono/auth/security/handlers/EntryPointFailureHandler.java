/*
 * Answers a failed authentication in the same way as an unauthenticated request, by delegating to
 * the supplied AuthenticationEntryPoint.
 */
package com.garritia.mono.auth.security.handlers;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class EntryPointFailureHandler implements AuthenticationFailureHandler {

    private final AuthenticationEntryPoint entryPoint;

    public EntryPointFailureHandler(AuthenticationEntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    public void onAuthenticationFailure(HttpServletRequest request,
            HttpServletResponse response, AuthenticationException exception)
            throws IOException, ServletException {
        // The exception is passed on unchanged, so the entry point's response for a missing login
        // is also the response for rejected credentials.
        entryPoint.commence(request, response, exception);
    }
}
