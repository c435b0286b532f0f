package com.garritia.mono.auth.security.handlers;

import com.garritia.mono.auth.services.AuthAttemptService;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

/**
 * Başarısız girişleri hatayı entry point'e devrettikten sonra kayıt altına alır.
 */
/**
 * This type handles login failure tasks.
 */
public class LoginFailureHandler implements AuthenticationFailureHandler {

    /**
     * The login audit service property.
     */
    private final AuthAttemptService loginAuditService;

    /**
     * The entry point property.
     */
    private final AuthenticationEntryPoint entryPoint;

    /**
     * Karşılaşılan kimlik doğrulama hatasını entry point'e devreder, ardından IP, kullanıcı adı
     * ve hata mesajıyla kaydeder.
     *
     * @param request   içinde `username` parametresini taşıyan istek
     * @param exception yakalanan kimlik doğrulama hatası
     */
    @Override
    public void onAuthenticationFailure(HttpServletRequest request,
                                        HttpServletResponse response,
                                        AuthenticationException exception) throws IOException, ServletException {
        this.entryPoint.commence(request, response, exception);

        String username = request.getParameter("username");
        if (username == null) {
            username = "";
        }
        username = username.trim();
        String ip = request.getRemoteAddr();
        String reason = exception.getMessage();

        loginAuditService.recordFailure(ip, username, reason);
    }

    /**
     * This constructor initializes the LoginFailureHandler.
     *
     * @param loginAuditService The login audit service to use.
     * @param entryPoint        The entry point to use.
     */
    public LoginFailureHandler(AuthAttemptService loginAuditService, AuthenticationEntryPoint entryPoint) {
        this.loginAuditService = loginAuditService;
        this.entryPoint = entryPoint;
    }

}
