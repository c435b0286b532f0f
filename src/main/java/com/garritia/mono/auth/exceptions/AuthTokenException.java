/*
 * GarritiaException subtype for token failures, built from a message and a cause.
 */
package com.garritia.mono.auth.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class AuthTokenException extends GarritiaException {
    public AuthTokenException(String message, Throwable e) {
        super(message, e);
    }
}
