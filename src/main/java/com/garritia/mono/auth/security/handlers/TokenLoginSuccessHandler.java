package com.garritia.mono.auth.security.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.converters.AuthTokenKeys;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.security.utils.ApiDocLabels;
import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.user.model.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

/**
 * Kimlik doğrulama başarılı olduğunda access ve refresh token üretir, ikisini de çerez olarak
 * set eder ve süre bilgisini response body'e basar.
 */
/**
 * This type handles token login success tasks.
 */
public class TokenLoginSuccessHandler implements AuthenticationSuccessHandler {

    /**
     * The auth token service property.
     */
    private final AuthTokenService tokenService;

    /**
     * The object mapper property.
     */
    private final ObjectMapper objectMapper;

    /**
     * The login audit service property.
     */
    private final AuthAttemptService loginAuditService;

    /**
     * This constructor initializes the TokenLoginSuccessHandler.
     *
     * @param tokenService      The token service to use.
     * @param loginAuditService The login audit service to use.
     * @param objectMapper      The object mapper to use.
     */
    public TokenLoginSuccessHandler(AuthTokenService tokenService, AuthAttemptService loginAuditService, ObjectMapper objectMapper) {
        this.tokenService = tokenService;
        this.loginAuditService = loginAuditService;
        this.objectMapper = objectMapper;
    }

    /**
     * Başarılı bir kimlik doğrulamadan sonra refresh ve access token üretir, ikisini çerez olarak
     * yazar, cevaba JSON gövdesi olarak süre ve alan bilgilerini ekler ve başarılı girişi kaydeder.
     *
     * @param request        isteği başlatan istemci
     * @param response       cevabın döndürüleceği HTTP yanıtı
     * @param authentication doğrulanmış kullanıcı bilgilerini içeren nesne
     */
    @Override
    public void onAuthenticationSuccess(HttpServletRequest request,
                                        HttpServletResponse response,
                                        Authentication authentication) throws IOException {
        AuthenticationResponseToken authToken = (AuthenticationResponseToken) authentication;
        User u = authToken.getUser();

        Map<String, AuthToken> tokens = this.tokenService.issueTokens(u);
        AuthToken accessToken = tokens.get(AuthTokenKeys.ACCESS_TOKEN);
        AuthToken refreshToken = tokens.get(AuthTokenKeys.REFRESH_TOKEN);

        Map<String, Object> json = new HashMap<>();
        json.put("expire-seconds", accessToken.getExpireSeconds());
        json.put("activeSpace", authToken.getActiveSpace());
        json.put("spaces", authToken.getSpaces());

        response.addHeader("Content-Type", "application/json");
        response.addHeader("Set-Cookie", ApiDocLabels.createRefreshCookie(refreshToken.getTokenValue(), refreshToken.getExpireSeconds(), request).toString());
        response.addHeader("Set-Cookie", ApiDocLabels.createAccessCookie(accessToken.getTokenValue(), accessToken.getExpireSeconds(), request).toString());
        response.getWriter().println(this.objectMapper.writeValueAsString(json));

        String ip = request.getRemoteAddr();
        String username = u.getUsername();
        loginAuditService.recordSuccess(ip, username);
    }
}
