package com.garritia.mono.auth.services.otp.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

/**
 * Exception which is thrown if provided OTP code is invalid
 */
public class BadOtpCodeException extends GarritiaException {

    public BadOtpCodeException(String message) {
        super(message);
    }

    public BadOtpCodeException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
