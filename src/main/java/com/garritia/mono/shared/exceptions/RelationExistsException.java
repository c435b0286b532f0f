/*
 * Unchecked subtype of GarritiaException whose constructors forward a message, optionally with a
 * cause, to it.
 */
package com.garritia.mono.shared.exceptions;

public class RelationExistsException extends GarritiaException {


    public RelationExistsException(String message) {
        super(message);
    }

    public RelationExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
