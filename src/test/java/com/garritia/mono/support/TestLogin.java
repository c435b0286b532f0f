package com.garritia.mono.support;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.repositories.UserRepository;
import com.garritia.mono.user.service.PasswordResetTokenStore;
import com.garritia.mono.user.service.UserService;

import jakarta.servlet.http.Cookie;

import java.util.Arrays;

import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.web.context.RequestAttributeSecurityContextRepository;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * Logs tests in as a user of the program.
 * <p>
 * {@link #as} / {@link #asAdmin} first try the program's own login form ({@code POST /api/auth/login}) and use the
 * token cookies it sets. While the login cannot issue tokens (see NOTES-tests.md), they hand the request the
 * authentication that the token filter would set: the user loaded by {@code UserService.findByUsernameWithDetails}
 * in its default space, put where the stateless security chain reads it.
 */
public final class TestLogin {

    public static final String ADMIN = "garritia";
    public static final String ADMIN_PASSWORD = "test-Admin-7";
    public static final String LOGIN_PATH = "/api/auth/login";

    private static Cookie[] adminCookies;
    private static boolean adminLoginTried;

    private TestLogin() {
    }

    /** Request post-processor that makes the request the administrator's (created by the first start). */
    public static synchronized RequestPostProcessor asAdmin(MockMvc mockMvc, ApplicationContext context)
            throws Exception {
        if (!adminLoginTried) {
            adminLoginTried = true;
            setPassword(mockMvc, context, ADMIN, ADMIN_PASSWORD);
            adminCookies = tryLogin(mockMvc, ADMIN, ADMIN_PASSWORD);
        }
        return adminCookies != null ? withCookies(adminCookies) : as(context, ADMIN);
    }

    /** Request post-processor that makes the request the given user's, in its default space. */
    public static RequestPostProcessor as(ApplicationContext context, String username) {
        return request -> {
            User user = context.getBean(UserService.class).findByUsernameWithDetails(username);
            if (user == null) {
                throw new IllegalStateException("no user " + username);
            }
            SecurityContext securityContext = new SecurityContextImpl(new AuthenticationResponseToken(
                    user, null, user.getDefaultSpace(), new AuthDetails(request.getRemoteAddr())));
            request.setAttribute(RequestAttributeSecurityContextRepository.DEFAULT_REQUEST_ATTR_NAME, securityContext);
            return request;
        };
    }

    public static RequestPostProcessor withCookies(Cookie[] cookies) {
        return request -> {
            request.setCookies(cookies);
            return request;
        };
    }

    /** Logs in with the login form; the access and refresh token cookies, or null when the login is refused. */
    public static Cookie[] tryLogin(MockMvc mockMvc, String username, String password) throws Exception {
        MvcResult result = mockMvc.perform(post(LOGIN_PATH)
                        .contentType(MediaType.APPLICATION_FORM_URLENCODED)
                        .param("username", username)
                        .param("password", password))
                .andReturn();
        Cookie[] cookies = Arrays.stream(result.getResponse().getCookies())
                .filter(cookie -> cookie.getName().equals(SecurityConstants.accessTokenCookie)
                        || cookie.getName().equals(SecurityConstants.refreshTokenCookie))
                .toArray(Cookie[]::new);
        return cookies.length == 2 ? cookies : null;
    }

    /** Sets a user's password through a reset token, as the reset link does (POST /api/users/set-password). */
    public static void setPassword(MockMvc mockMvc, ApplicationContext context, String username, String password)
            throws Exception {
        User user = context.getBean(UserRepository.class).findOneByUsername(username)
                .orElseThrow(() -> new IllegalStateException("no user " + username));
        String token = context.getBean(PasswordResetTokenStore.class).createToken(user);
        int status = mockMvc.perform(post("/api/users/set-password")
                        .param("token", token)
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"newPassword\":\"" + password + "\",\"newPasswordAgain\":\"" + password + "\"}"))
                .andReturn().getResponse().getStatus();
        if (status != 204) {
            throw new IllegalStateException("setting the password of " + username + " answered " + status);
        }
    }
}
