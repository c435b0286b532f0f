/*
 * Unchecked GarritiaException subtype built from a message, or from a message and a cause.
 */
package com.garritia.mono.shared.exceptions;

public class MismatchException extends GarritiaException {

    public MismatchException(String message) {
        super(message);
    }

    public MismatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
