package com.garritia.mono.sms.exceptions;

/**
 * Thrown when the sms provider refuses the credentials.
 */
public class SmsAuthenticationException extends SmsProviderException {

    public SmsAuthenticationException(String message) {
        super(message);
    }

    public SmsAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
