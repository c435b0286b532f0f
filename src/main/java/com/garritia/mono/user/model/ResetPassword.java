/*
 * Request model for a password change, carrying the old password and the new one entered twice.
 * Only newPassword is validated, as non-blank; nothing here checks that the two new entries match.
 * decode and m_VB both return SecurityConstants.decode of their argument.
 */
package com.garritia.mono.user.model;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * A password change: the old password (own change only) and the new one, twice.
 */
@Getter
@Setter
public class ResetPassword {

    /**
     * No validation, so it may be null or blank.
     */
    private String oldPassword;

    @NotBlank
    private String newPassword;

    private String newPasswordAgain;

    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String m_VB(Object input) { return SecurityConstants.decode(input); }
}
