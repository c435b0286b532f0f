/*
 * After a logout, lets the parent handler set the response status, then records the client address
 * and username through LoginAttemptService.
 */
package com.garritia.mono.auth.security.handlers;

import com.garritia.mono.auth.services.LoginAttemptService;
import com.garritia.mono.user.model.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.HttpStatusReturningLogoutSuccessHandler;

public class AuditLogoutSuccessHandler
        extends HttpStatusReturningLogoutSuccessHandler {

    private final LoginAttemptService auditService;

    public AuditLogoutSuccessHandler(LoginAttemptService auditService) {
        this.auditService = auditService;
    }

    @Override
    public void onLogoutSuccess(HttpServletRequest request,
            HttpServletResponse response, Authentication authentication)
            throws IOException {
        // The parent runs first, so the status is already set when the record is made.
        super.onLogoutSuccess(request, response, authentication);
        // A logout without an authentication records nothing; otherwise the principal must be a
        // User, or the cast throws ClassCastException.
        if (authentication != null) {
            User user = (User) authentication.getPrincipal();
            String remoteAddress = request.getRemoteAddr();
            String username = user.getUsername();
            auditService.recordLogin(remoteAddress, username);
        }
    }
}
