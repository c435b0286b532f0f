package com.garritia.mono.sms.exceptions;

/**
 * Thrown when the sms provider does not accept a message.
 */
public class SmsSendException extends SmsProviderException {

    public SmsSendException(String message) {
        super(message);
    }

    public SmsSendException(String message, Throwable cause) {
        super(message, cause);
    }
}
