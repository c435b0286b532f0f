/*
 * Unchecked GarritiaException subtype with message-only and message-with-cause constructors, both
 * delegating to the parent.
 */
package com.garritia.mono.shared.exceptions;

public class NotFoundException extends GarritiaException {


    public NotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFoundException(String message) {
        super(message);
    }
}
