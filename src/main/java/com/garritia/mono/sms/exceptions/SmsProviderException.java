package com.garritia.mono.sms.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

/**
 * Thrown if there is an issue with given sms service provider.
 */
public abstract class SmsProviderException extends GarritiaException {

    /**
     * Creates an exception with the specified detail message.
     */
    public SmsProviderException(String message) {
        super(message);
    }

    /**
     * Creates an exception with the specified detail message and cause.
     */
    public SmsProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
