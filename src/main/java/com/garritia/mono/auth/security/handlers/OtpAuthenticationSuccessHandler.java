/*
 * Finishes the first login step. If the authenticated user has an OTP type other than NONE, a code
 * is sent through OtpService. The JSON then tells the client that a second step is needed, naming
 * the type and the username, and no tokens or cookies are issued. Otherwise a token pair is issued
 * and set as cookies, and the JSON carries the access lifetime and the space data from the
 * authentication.
 */
package com.garritia.mono.auth.security.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.enums.AuthTokenType;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.cookies.CookieUtils;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.auth.services.otp.service.OtpService;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.otp.OtpType;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

public class OtpAuthenticationSuccessHandler
        implements AuthenticationSuccessHandler {

    private final AuthTokenService tokenService;
    private final ObjectMapper objectMapper;
    private final OtpService otpService;

    public OtpAuthenticationSuccessHandler(AuthTokenService tokenService,
            OtpService otpService, ObjectMapper objectMapper) {
        this.tokenService = tokenService;
        this.objectMapper = objectMapper;
        this.otpService = otpService;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request,
            HttpServletResponse response, Authentication authentication)
            throws IOException {

        // The cast requires the authentication manager to return an AuthenticationResponseToken;
        // any other type throws ClassCastException.
        AuthenticationResponseToken otpCodes = (AuthenticationResponseToken) authentication;

        User user = otpCodes.getUser();
        Map<String, Object> otpCodesData = new HashMap<>();
        String username = user.getUsername();
        // A null type counts the same as NONE, so a user with no OTP setting goes straight to
        // token issue.
        if (user.getOtpType() != null && user.getOtpType() != OtpType.NONE) {
            // The code is sent before anything is written; if sending throws, no header or body
            // follows.
            otpService.sendOtp(user);
            response.addHeader("Content-Type",
                    "application/json");
            otpCodesData.put(JobExecutor.decodeMessage(""), true);
            otpCodesData.put(Job.decodeKey(""), user.getOtpType());
            // The username is echoed back because the second step reads a username alongside the
            // code.
            otpCodesData.put("username", username);
            response.getWriter().println(
                    this.objectMapper.writeValueAsString(otpCodesData));
        } else {
            // This branch matches TokenSuccessHandler; both ACCESS and REFRESH entries must be in
            // the map, or the dereferences below throw.
            Map<AuthTokenType, AuthToken> authTokens = this.tokenService
                    .issueTokenPair(user);
            AuthToken accessToken = authTokens.get(AuthTokenType.ACCESS);
            AuthToken refreshToken = authTokens.get(AuthTokenType.REFRESH);
            // Token values go only into cookies; the body carries the access lifetime, the active
            // space and the space list.
            otpCodesData.put("expire-seconds",
                    accessToken.getExpireSeconds());
            otpCodesData.put("activeSpace",
                    otpCodes.getActiveSpace());
            otpCodesData.put("spaces",
                    otpCodes.getSpaces());
            response.addHeader("Content-Type",
                    "application/json");
            // Each cookie takes its own token's lifetime, so the refresh and access cookies can
            // expire at different times.
            response.addHeader("Set-Cookie",
                    CookieUtils.refreshCookie(refreshToken.getTokenValue(),
                            refreshToken.getExpireSeconds(), request)
                                    .toString());
            response.addHeader("Set-Cookie",
                    CookieUtils.accessCookie(accessToken.getTokenValue(),
                            accessToken.getExpireSeconds(), request)
                                    .toString());
            response.getWriter().println(
                    this.objectMapper.writeValueAsString(otpCodesData));
        }
    }
}
