package com.garritia.mono.auth.services.otp.strategy;

/**
 * Sends a one time code to a recipient.
 */
public interface OtpSendStrategy {
    void sendOtp(String memberId, String otp, String sendAddress);
}
