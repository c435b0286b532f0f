/*
 * Unchecked GarritiaException subtype that forwards a message and an optional cause to its parent.
 */
package com.garritia.mono.shared.exceptions;

public class NotActiveException extends GarritiaException {


    public NotActiveException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotActiveException(String message) {
        super(message);
    }
}
