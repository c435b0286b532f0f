package com.garritia.mono.auth.security.cookies;

import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.system.model.SystemRequest;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;

import org.springframework.http.HttpCookie;
import org.springframework.http.ResponseCookie;

/**
 * Utility class for managing cookies.
 */
public class CookieUtils {

        /**
         * Create refresh_token cookie by setting its value and expire value in seconds.
         *
         * @param refreshToken  The token value.
         * @param expireSeconds The cookie max age.
         * @return {@link HttpCookie}
         */
        public static HttpCookie refreshCookie(String refreshToken, long expireSeconds,
                        HttpServletRequest request) {
                return buildCookie(SecurityConstants.refreshTokenCookie, refreshToken, expireSeconds,
                                request);
        }

        /**
         * Get refresh_token cookie from request.
         *
         * @param request the request.
         * @return refresh_token value
         */
        public static String getRefreshToken(HttpServletRequest request) {
                return getCookieValue(request, SecurityConstants.refreshTokenCookie);
        }

        /**
         * Create an empty, expired refresh_token cookie.
         *
         * @param request the request.
         * @return {@link HttpCookie}
         */
        public static HttpCookie expireRefreshCookie(HttpServletRequest request) {
                return buildCookie(SecurityConstants.refreshTokenCookie, "", 0L,
                                request);
        }

        /**
         * Create access_token cookie by setting its value and expire value in seconds.
         *
         * @param accessToken   The token value.
         * @param expireSeconds The cookie max age.
         * @return {@link HttpCookie}
         */
        public static HttpCookie accessCookie(String accessToken, long expireSeconds,
                        HttpServletRequest request) {
                return buildCookie(SecurityConstants.accessTokenCookie, accessToken, expireSeconds,
                                request);
        }

        /**
         * Get access_token cookie from request.
         *
         * @param request the request.
         * @return access_token value
         */
        public static String getAccessToken(HttpServletRequest request) {
                return getCookieValue(request, SecurityConstants.accessTokenCookie);
        }

        /**
         * Create an empty, expired access_token cookie.
         *
         * @param request the request.
         * @return {@link HttpCookie}
         */
        public static HttpCookie expireAccessCookie(HttpServletRequest request) {
                return buildCookie(SecurityConstants.accessTokenCookie, "", 0L,
                                request);
        }

        /**
         * Get cookie value from request by the given cookie name.
         *
         * @param request    the request.
         * @param cookieName the cookie name.
         * @return the cookie value.
         */
        private static String getCookieValue(HttpServletRequest request, String cookieName) {
                final Cookie[] cookies = request.getCookies();
                if (cookies == null) {
                        return null;
                }

                return Arrays.stream(cookies).filter(cookie -> cookieName.equals(cookie.getName()))
                                .findFirst().map(Cookie::getValue).orElse(null);
        }

        private static HttpCookie buildCookie(String name, String value, long requestMaxAge,
                        HttpServletRequest request) {
                final boolean isSecure = request.isSecure();
                final ResponseCookie.ResponseCookieBuilder cookieBuilder =
                                ResponseCookie.from(name, value).maxAge(requestMaxAge)
                                                .httpOnly(Boolean.TRUE).path(SystemRequest.decode(""));
                if (isSecure) {
                        cookieBuilder.sameSite(CurrentUser.decode("")).secure(Boolean.TRUE);
                } else {
                        cookieBuilder.sameSite(SystemRequest.decode(""));
                }
                return cookieBuilder.build();
        }
}
