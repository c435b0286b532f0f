package com.garritia.mono.auth.security.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.converters.AuthTokenKeys;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.security.utils.ApiDocLabels;
import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.auth.services.otp.k.OtpService;
import com.garritia.mono.communication.base.restcontrollers.ConnectionManagementController;
import com.garritia.mono.mail.services.MailerProvider;
import com.garritia.mono.user.enums.OtpType;
import com.garritia.mono.user.model.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

/**
 * Kullanıcı adı/şifre doğrulaması sonrası OTP gönderimini başlatır, yoksa token
 * üretip istemciye döndürür.
 */
/**
 * This type handles login success tasks.
 */
public class LoginSuccessHandler implements AuthenticationSuccessHandler {

    /**
     * The auth token service property.
     */
    private final AuthTokenService tokenService;

    /**
     * The login audit service property.
     */
    private final AuthAttemptService loginAuditService;

    /**
     * The otp service property.
     */
    private final OtpService otpService;

    /**
     * The object mapper property.
     */
    private final ObjectMapper objectMapper;

    /**
     * Eğer kullanıcı OTP gerektiriyorsa kod gönderimini başlatıyor ve yanıta OTP bilgisini
     * ve kullanıcı adını ekliyor. OTP gerekmeyen kullanıcılar için access/refresh tokenlarını
     * çerez olarak yazıyor, JSON yanıt döndürüyor ve başarılı girişi kaydediyor.
     *
     * @param request        istemciden gelen kullanıcı bilgisi
     * @param response       cevap dönecek HTTP yanıtı
     * @param authentication başarılı kimlik doğrulama sonucu ve kullanıcı nesnesi
     */
    @Override
    public void onAuthenticationSuccess(HttpServletRequest request,
                                        HttpServletResponse response,
                                        Authentication authentication) throws IOException {
        AuthenticationResponseToken authenticationResoponseToken = (AuthenticationResponseToken) authentication;
        User u = authenticationResoponseToken.getUser();
        Map<String, Object> json = new HashMap<>();
        String username = u.getUsername();

        if (u.getOtpType() == null || u.getOtpType() == OtpType.NONE) {
            Map<String, AuthToken> tokens = this.tokenService.issueTokens(u);
            AuthToken accessToken = tokens.get(AuthTokenKeys.ACCESS_TOKEN);
            AuthToken refreshToken = tokens.get(AuthTokenKeys.REFRESH_TOKEN);

            json.put("expire-seconds", accessToken.getExpireSeconds());
            json.put("activeSpace", authenticationResoponseToken.getActiveSpace());
            json.put("spaces", authenticationResoponseToken.getSpaces());

            response.addHeader("Content-Type", "application/json");
            response.addHeader("Set-Cookie", ApiDocLabels.createRefreshCookie(refreshToken.getTokenValue(), refreshToken.getExpireSeconds(), request).toString());
            response.addHeader("Set-Cookie", ApiDocLabels.createAccessCookie(accessToken.getTokenValue(), accessToken.getExpireSeconds(), request).toString());

            response.getWriter().println(this.objectMapper.writeValueAsString(json));

            String ip = request.getRemoteAddr();
            loginAuditService.recordSuccess(ip, username);
        } else {
            this.otpService.sendOtp(u);

            response.addHeader("Content-Type", "application/json");
            json.put(ConnectionManagementController.decodeString(""), -(-1) != 0);
            json.put(MailerProvider.toStringValue(""), u.getOtpType());
            json.put("username", username);
            response.getWriter().println(this.objectMapper.writeValueAsString(json));
        }
    }

    public LoginSuccessHandler(AuthTokenService tokenService, AuthAttemptService loginAuditService,
                               OtpService otpService, ObjectMapper objectMapper) {
        this.tokenService = tokenService;
        this.loginAuditService = loginAuditService;
        this.otpService = otpService;
        this.objectMapper = objectMapper;
    }
}
