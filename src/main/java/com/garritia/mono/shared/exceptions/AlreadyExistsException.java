/*
 * Unchecked subtype of GarritiaException that only forwards a message, and optionally a cause, to
 * its parent.
 */
package com.garritia.mono.shared.exceptions;

public class AlreadyExistsException extends GarritiaException {

    public AlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public AlreadyExistsException(String message) {
        super(message);
    }
}
