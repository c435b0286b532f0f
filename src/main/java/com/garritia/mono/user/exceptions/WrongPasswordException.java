/*
 * Signals that a supplied password did not match, passing a message and optionally the underlying
 * cause to GarritiaException.
 */
package com.garritia.mono.user.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class WrongPasswordException extends GarritiaException {
    public WrongPasswordException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrongPasswordException(String message) {
        super(message);
    }
}
