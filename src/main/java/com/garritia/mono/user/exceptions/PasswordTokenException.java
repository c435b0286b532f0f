/*
 * Signals a failure involving a password token, passing a message and optionally the underlying
 * cause to GarritiaException.
 */
package com.garritia.mono.user.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class PasswordTokenException extends GarritiaException {
    public PasswordTokenException(String message, Throwable e) {
        super(message, e);
    }

    public PasswordTokenException(String message) {
        super(message);
    }
}
