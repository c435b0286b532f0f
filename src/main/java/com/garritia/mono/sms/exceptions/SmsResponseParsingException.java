package com.garritia.mono.sms.exceptions;

/**
 * Thrown when an answer of the sms provider cannot be read.
 */
public class SmsResponseParsingException extends SmsProviderException {

    public SmsResponseParsingException(String message) {
        super(message);
    }

    public SmsResponseParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
