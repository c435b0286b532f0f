/*
 * Handles a failed login in two steps. The injected AuthenticationEntryPoint writes the reply
 * first. Then the client address, the trimmed "username" request parameter and the exception
 * message are passed to authLogService.m_dxb.
 */
package com.garritia.mono.auth.security.handlers;

import com.garritia.mono.auth.services.c_cha;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

@RequiredArgsConstructor
public class LoggingAuthenticationFailureHandler implements AuthenticationFailureHandler {

    // region Fields
    private final c_cha authLogService;
    private final AuthenticationEntryPoint authenticationEntryPoint;
    // endregion

    // region Public Methods
    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
        // The reply is produced before the log call, so an exception thrown later by m_dxb cannot
        // stop the entry point from answering the client.
        authenticationEntryPoint.commence(request, response, exception);

        String parameter = request.getParameter("username");
        // A missing username parameter becomes an empty string so trim never runs on null; for
        // example " alice " is passed on as "alice".
        if (parameter == null) {
            parameter = "";
        }
        String username = parameter.trim();
        String ipAddress = request.getRemoteAddr();
        String errorMessage = exception.getMessage();

        authLogService.m_dxb(ipAddress, username, errorMessage);
    }
    // endregion
}
