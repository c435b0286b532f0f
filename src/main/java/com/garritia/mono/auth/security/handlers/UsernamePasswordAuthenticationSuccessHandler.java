/*
 * Finishes the username/password step and picks one of two replies from the user's otp type. On
 * the direct path it issues tokens the same way OtpCodeAuthenticationSuccessHandler does: cookies
 * from c_bea, a JSON body with expire-seconds and spaces, and a call to authLogService.m_nub. On
 * the other path it passes the user to otpSender.m_wac and answers with JSON holding a true flag,
 * the otp type and the username. That path sets no cookies and makes no m_nub call.
 */
package com.garritia.mono.auth.security.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.enums.c_oha;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.c.c_bea;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.auth.services.c.z.c_jia;
import com.garritia.mono.auth.services.c_cha;
import com.garritia.mono.shared.q.c_jc;
import com.garritia.mono.user.enums.c_ka;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.model.UserDto;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

@RequiredArgsConstructor
public class UsernamePasswordAuthenticationSuccessHandler implements AuthenticationSuccessHandler {

    // region Fields
    private final AuthTokenService authTokenService;
    private final c_cha authLogService;
    private final c_jia otpSender;
    private final ObjectMapper objectMapper;
    // endregion

    // region Public Methods
    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException {

        // The cast needs the provider to have returned an AuthenticationResponseToken, as
        // LimitingUsernamePasswordAuthenticationProvider does.
        User user = ((AuthenticationResponseToken) authentication).getUser();

        Map<String, Object> body = new HashMap<>();

        String username = user.getUsername();

        // A null otp type and the value c_ka.l both take the direct-token path; any other value
        // goes to the else branch.
        if (user.getOtpType() == null || user.getOtpType() == c_ka.l) {
            // As in the code-step handler, both map entries must be present or the dereferences
            // below throw NullPointerException.
            Map<c_oha, AuthToken> tokens = this.authTokenService.create(user);
            AuthToken accessToken = tokens.get(c_oha.C);
            AuthToken refreshToken = tokens.get(c_oha.D);

            body.put("expire-seconds", accessToken.getExpireSeconds());
            body.put("spaces", ((AuthenticationResponseToken) authentication).getSpaces());

            response.addHeader("Content-Type", "application/json");
            // The headers come before getWriter prints the body, because headers added after the
            // response is committed are dropped.
            response.addHeader(HttpHeaders.SET_COOKIE, c_bea.m_cxb(refreshToken.getTokenValue(), refreshToken.getExpireSeconds(), request).toString());
            response.addHeader(HttpHeaders.SET_COOKIE, c_bea.m_zbc(accessToken.getTokenValue(), accessToken.getExpireSeconds(), request).toString());
            response.getWriter().println(this.objectMapper.writeValueAsString(body));

            String ipAddress = request.getRemoteAddr();
            this.authLogService.m_nub(ipAddress, username);
        } else {
            // No token is created on this path, so the client receives only the JSON body and no
            // Set-Cookie header.
            this.otpSender.m_wac(user);
            response.addHeader("Content-Type", "application/json");
            // The keys for the flag and the otp type come from UserDto.m_hm and c_jc.m_hm, so
            // those field names are set there; only "username" is a literal key.
            body.put(UserDto.m_hm(""), true);
            body.put(c_jc.m_hm(""), user.getOtpType());
            body.put("username", username);
            response.getWriter().println(this.objectMapper.writeValueAsString(body));
        }

    }
    // endregion
}
