/*
 * Two constants, ACCESS and REFRESH; AuthToken carries one as its type.
 */
package com.garritia.mono.auth.enums;

/**
 * The kinds of tokens issued at login: a short-lived access token and a long-lived refresh token.
 */
public enum AuthTokenType {
    ACCESS,
    REFRESH
}
