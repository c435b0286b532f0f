package com.garritia.mono.auth.security.handlers;

import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.user.model.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.HttpStatusReturningLogoutSuccessHandler;

/**
 * Logout akışında HTTP 200 döndüren standart handler'ı kullanır ve çıkış olayını kaydeder.
 */
/**
 * This type handles logout audit tasks.
 */
public class LogoutAuditHandler extends HttpStatusReturningLogoutSuccessHandler {

    /**
     * The login audit service property.
     */
    private final AuthAttemptService loginAuditService;

    /**
     * This constructor initializes the LogoutAuditHandler.
     *
     * @param loginAuditService The login audit service to use.
     */
    public LogoutAuditHandler(AuthAttemptService loginAuditService) {
        this.loginAuditService = loginAuditService;
    }

    /**
     * This method handles the logout success process.
     *
     * @param request        The current request.
     * @param response       The current response.
     * @param authentication The authentication instance.
     * @throws IOException If an I/O error occurs during processing.
     */
    @Override
    public void onLogoutSuccess(HttpServletRequest request,
                                HttpServletResponse response,
                                Authentication authentication) throws IOException {
        super.onLogoutSuccess(request, response, authentication);
        if (authentication != null) {
            User user = (User) authentication.getPrincipal();
            String ip = request.getRemoteAddr();
            String username = user.getUsername();
            loginAuditService.recordLogout(ip, username);
        }
    }
}
