/*
 * Unchecked GarritiaException subtype that passes a message, and optionally its underlying cause,
 * to the parent.
 */
package com.garritia.mono.shared.exceptions;

public class SerializationException extends GarritiaException{

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
