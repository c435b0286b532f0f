/*
 * On successful logout, the parent class writes the status reply first. If an authentication was
 * present, the client address and the principal's username are then passed to
 * authLogService.m_lxb.
 */
package com.garritia.mono.auth.security.handlers;

import com.garritia.mono.auth.services.c_cha;
import com.garritia.mono.user.model.User;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.HttpStatusReturningLogoutSuccessHandler;

@RequiredArgsConstructor
public class LoggingLogoutSuccessHandler extends HttpStatusReturningLogoutSuccessHandler {

    // region Fields
    private final c_cha authLogService;
    // endregion

    // region Public Methods
    @Override
    public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException {

        super.onLogoutSuccess(request, response, authentication);
        // Logout can finish with no authentication, and then nothing is passed on. Otherwise the
        // principal is cast to User, and any other principal type throws ClassCastException here.
        if (authentication != null) {
            User user = (User) authentication.getPrincipal();
            String ipAddress = request.getRemoteAddr();
            String username = user.getUsername();
            authLogService.m_lxb(ipAddress, username);
        }
    }
    // endregion
}
