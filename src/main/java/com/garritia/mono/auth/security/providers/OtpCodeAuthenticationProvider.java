/*
 * Authenticates a username plus a one-time code. Before any verification, a refused address gets
 * BadCredentialsException and a locked-out username gets LockedException. Otherwise OtpService
 * checks the code, the user is loaded, a success is recorded, and the result is bound to the
 * user's default space. A rejected code or missing user records a failure and throws
 * BadCredentialsException.
 */
package com.garritia.mono.auth.security.providers;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.security.model.OtpCodeAuthenticationToken;
import com.garritia.mono.auth.services.LoginAttemptService;
import com.garritia.mono.auth.services.otp.service.OtpService;
import com.garritia.mono.auth.services.otp.exceptions.BadOtpCodeException;
import com.garritia.mono.broadcast.service.BroadcastStrings;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.user.service.UserService;
import com.garritia.mono.user.model.User;

import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * AuthenticationProvider that authenticates a user by verifying an
 * OTP code against the user specified before. Delegates actual code verification
 * to the OTP service.
 */
@RequiredArgsConstructor
@Slf4j
public class OtpCodeAuthenticationProvider implements AuthenticationProvider {

    private final OtpService otpService;

    private final LoginAttemptService loginAttemptService;

    private final UserService userService;

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        // The cast holds because supports accepts only OtpCodeAuthenticationToken.
        OtpCodeAuthenticationToken otpCodeAuthenticationToken = (OtpCodeAuthenticationToken) authentication;
        String username = otpCodeAuthenticationToken.getPrincipal().toString();
        // The code is read from the credentials with toString, so a null principal or null
        // credentials throws NullPointerException here.
        String otpCode = otpCodeAuthenticationToken.getCredentials().toString();
        AuthDetails details = (AuthDetails) Objects.requireNonNull(authentication.getDetails());
        String remoteAddress = details.getRemoteAddress();

        if (!loginAttemptService.isIpAllowed(remoteAddress)) {
            log.warn(LoggedVariableValueDto.xorDecode(""), remoteAddress);
            throw new BadCredentialsException(BroadcastStrings.getMessage(""));
        }

        // Lockout is tested before verifyCode, so a locked username cannot keep submitting codes
        // for checking.
        if (loginAttemptService.isLockedOut(username)) {
            log.warn(LoggedVariableValueDto.xorDecode(""), username);
            throw new LockedException(BroadcastStrings.getMessage(""));
        }

        try {
            // The return value is not used; a rejected code reaches the catch block as
            // BadOtpCodeException.
            otpService.verifyCode(username, otpCode);
            User user = userService.findByUsernameWithDetails(username);

            // A missing user is handled the same way as a wrong code, so the caller cannot tell
            // the two cases apart.
            if (user == null) {
                throw new UsernameNotFoundException(LoggedVariableValueDto.xorDecode(""));
            }

            // A success is recorded only after both the code check and the user lookup have
            // passed.
            loginAttemptService.recordSuccessfulLogin(remoteAddress, username);
            log.info(BroadcastStrings.getMessage(""), username);

            // Unlike token authentication, no space is taken from the request; the default space
            // is always used.
            return new AuthenticationResponseToken(
                    user,
                    null,
                    user.getDefaultSpace(),
                    details
            );
        } catch (UsernameNotFoundException | BadOtpCodeException e) {
            // The failure is recorded under both the address and the username, the same two values
            // tested by the checks above.
            loginAttemptService.recordFailedLogin(remoteAddress, username, LoggedVariableValueDto.xorDecode(""));
            throw new BadCredentialsException(BroadcastStrings.getMessage(""));
        }
    }

    @Override
    public boolean supports(final Class<?> aClass) {
        // Only the exact OtpCodeAuthenticationToken class is accepted, not its subclasses.
        return aClass.equals(OtpCodeAuthenticationToken.class);
    }
}
