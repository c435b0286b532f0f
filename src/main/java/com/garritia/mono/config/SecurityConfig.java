/*
 * Wires stateless token security. One AuthenticationManager holds three providers (password, auth
 * token, one-time code) and is shared by form login and the token filter. One JSON entry point
 * answers both unauthenticated requests and failed logins. Each request first passes
 * TokenCookieFilter and TokenAuthenticationFilter, both placed ahead of Spring's LogoutFilter, and
 * then the URL rules decide access. No HTTP session holds the login, so every request must bring
 * its own token. A static string decoder with alias names sits alongside.
 */
package com.garritia.mono.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.security.JsonAccessDeniedHandler;
import com.garritia.mono.auth.security.JsonAuthenticationEntryPoint;
import com.garritia.mono.auth.security.filters.TokenAuthenticationFilter;
import com.garritia.mono.auth.security.filters.TokenCookieFilter;
import com.garritia.mono.auth.security.handlers.AuditLogoutSuccessHandler;
import com.garritia.mono.auth.security.handlers.CookieLogoutHandler;
import com.garritia.mono.auth.security.handlers.EntryPointFailureHandler;
import com.garritia.mono.auth.security.handlers.OtpAuthenticationSuccessHandler;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.providers.AuthTokenAuthenticationProvider;
import com.garritia.mono.auth.security.providers.OtpCodeAuthenticationProvider;
import com.garritia.mono.auth.security.providers.UsernamePasswordAuthenticationProvider;
import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.auth.services.LoginAttemptService;
import com.garritia.mono.auth.services.otp.service.OtpService;
import com.garritia.mono.user.service.UserService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.spel.spi.EvaluationContextExtension;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.logout.LogoutFilter;

/**
 * The web security chain: user name and password login (which sends a one-time code when the user has one set,
 * else sets the token cookies), the access token cookie on every request, token refresh, logout, and JSON
 * answers for 401/403. Method security carries the permission checks of the services.
 */
@Configuration
@EnableWebSecurity
@EnableMethodSecurity
public class SecurityConfig {

    /** Where the login form posts user name and password */
    public static final String LOGIN_PATH = "/api/auth/login";
    /** Where a logout is posted */
    public static final String LOGOUT_PATH = "/api/auth/logout";

    /**
     * Registers the Spring Data SpEL extension, so query expressions can reach a security
     * expression root built from the current authentication.
     */
    @Bean
    EvaluationContextExtension securityExtension() {
        return new SecurityExtension();
    }

    /**
     * ProviderManager tries the providers in the listed order and skips any that does not support
     * the authentication type. The first one that returns a result decides the login. UserService
     * is injected as a lazy proxy, so the real bean is resolved on its first call, not while this
     * manager is built.
     */
    @Bean
    public AuthenticationManager authenticationManager(LoginAttemptService loginAttemptService,
                                                       @Lazy UserService userService,
                                                       AuthTokenService authTokenService,
                                                       OtpService otpService) {
        return new ProviderManager(
                new UsernamePasswordAuthenticationProvider(loginAttemptService, userService),
                new AuthTokenAuthenticationProvider(loginAttemptService, authTokenService, userService),
                new OtpCodeAuthenticationProvider(otpService, loginAttemptService, userService));
    }

    /**
     * The same authenticationManager is set on HttpSecurity and also handed to
     * TokenAuthenticationFilter, so form logins and token logins go through the same three
     * providers.
     */
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, AuthenticationManager authenticationManager,
                                                   AuthTokenService authTokenService, OtpService otpService,
                                                   LoginAttemptService loginAttemptService,
                                                   ObjectMapper objectMapper) throws Exception {
        // A single entry point instance serves both the exception handling and the login failure
        // handler, so every 401 has the same JSON shape.
        AuthenticationEntryPoint entryPoint = new JsonAuthenticationEntryPoint(objectMapper);
        // CSRF and HTTP Basic are off, and STATELESS stops Spring Security from storing the
        // context in an HttpSession. Both token filters are placed just before LogoutFilter and
        // keep their registration order, so TokenCookieFilter runs first. The URL rules are
        // checked top down and the first match wins: /api/version is open, /api/users/me needs
        // authentication, and /index.html is open because it is outside /api.
        http.csrf(AbstractHttpConfigurer::disable)
                .httpBasic(AbstractHttpConfigurer::disable)
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .authenticationManager(authenticationManager)
                .exceptionHandling(exceptions -> exceptions
                        .authenticationEntryPoint(entryPoint)
                        .accessDeniedHandler(new JsonAccessDeniedHandler(objectMapper)))
                .formLogin(login -> login
                        .loginPage(LOGIN_PATH)
                        .loginProcessingUrl(LOGIN_PATH)
                        .authenticationDetailsSource(AuthDetails::new)
                        .successHandler(new OtpAuthenticationSuccessHandler(authTokenService, otpService, objectMapper))
                        .failureHandler(new EntryPointFailureHandler(entryPoint))
                        .permitAll())
                .logout(logout -> logout
                        .logoutUrl(LOGOUT_PATH)
                        .addLogoutHandler(new CookieLogoutHandler(authTokenService))
                        .logoutSuccessHandler(new AuditLogoutSuccessHandler(loginAttemptService)))
                .addFilterBefore(new TokenCookieFilter(authTokenService, objectMapper),
                        LogoutFilter.class)
                .addFilterBefore(new TokenAuthenticationFilter(authenticationManager), LogoutFilter.class)
                .authorizeHttpRequests(requests -> requests
                        .requestMatchers("/api/users/set-password", "/api/login/settings/get",
                                "/api/login/settings/data", "/api/version").permitAll()
                        .requestMatchers("/api/**").authenticated()
                        .anyRequest().permitAll());
        // build() may run only once for this HttpSecurity. It assembles the ordered filter list
        // into the chain.
        return http.build();
    }

    // Decodes an XOR-scrambled string, alternating two keys from the last character backwards
    public static String decode(Object input) {
        String text = (String) input;
        int lastKey = 22;
        int nextKey = 111;
        char[] chars = new char[text.length()];

        // Same backwards walk as AppBeansConfig.decode, but with keys 22 and 111.
        for (int i = chars.length - 1; i >= 0;) {
            chars[i] = (char) (text.charAt(i) ^ lastKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ nextKey);
            i--;
        }

        return new String(chars);
    }

    /**
     * These three aliases each return decode(input) unchanged.
     */
    public static String decodeString(Object input) { return decode(input); }

    public static String m_Lq(Object input) { return decode(input); }

    public static String unscramble(Object input) { return decode(input); }
}
