/*
 * Unchecked GarritiaException subtype that can only be built with both a message and a cause.
 */
package com.garritia.mono.shared.exceptions;

public class ValidationDefinitionException extends GarritiaException {

    public ValidationDefinitionException(String message, Throwable cause) {
        super(message, cause);
    }
}
