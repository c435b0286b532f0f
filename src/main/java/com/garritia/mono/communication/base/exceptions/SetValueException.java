/*
 * Reports that writing a value to a variable failed; the constructor taking a Throwable chains the
 * original failure as its cause.
 */
package com.garritia.mono.communication.base.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

/**
 * A value could not be written to a variable.
 */
public class SetValueException extends GarritiaException {
    public SetValueException(String message) {
        super(message);
    }

    public SetValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
