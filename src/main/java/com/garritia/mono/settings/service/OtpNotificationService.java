/*
 * Forwards a user to OtpService.sendOtp once the caller holds VIEW_OTP_SETTINGS, so sending an OTP
 * through this service is gated by a settings-view authority.
 */
package com.garritia.mono.settings.service;

import com.garritia.mono.auth.services.otp.service.OtpService;
import com.garritia.mono.user.model.User;

import lombok.RequiredArgsConstructor;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OtpNotificationService {
    private final OtpService otpService;

    
    @PreAuthorize("hasAuthority('VIEW_OTP_SETTINGS')")
    public void sendOtp(User user) {
        otpService.sendOtp(user);
    }
}
