package com.garritia.mono.auth.security.handlers;

import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.security.utils.ApiDocLabels;
import com.garritia.mono.auth.services.AuthTokenService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;

/**
 * Çıkış akışında kullanıcının token'larını iptal eder ve çerezleri temizleyerek logout işlemini tamamlar.
 */
/**
 * This type handles token logout tasks.
 */
public class TokenLogoutHandler implements LogoutHandler {

    /**
     * The auth token service property.
     */
    private final AuthTokenService tokenService;

    /**
     * This constructor initializes the TokenLogoutHandler.
     *
     * @param tokenService The token service to use.
     */
    public TokenLogoutHandler(AuthTokenService tokenService) {
        this.tokenService = tokenService;
    }

    /**
     * This method handles the logout process.
     *
     * @param request        The current request.
     * @param response       The current response.
     * @param authentication The authentication instance.
     */
    @Override
    public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
        if (authentication instanceof AuthenticationResponseToken responseToken) {
            this.tokenService.revokeUserTokens(responseToken.getUser());
        }

        response.addHeader("Set-Cookie", ApiDocLabels.clearAccessCookie(request).toString());
        response.addHeader("Set-Cookie", ApiDocLabels.clearRefreshCookie(request).toString());
    }
}
