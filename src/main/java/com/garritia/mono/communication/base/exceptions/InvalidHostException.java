/*
 * Raised when a connection's host name does not resolve; pass the lookup failure as the cause to
 * keep its stack trace for callers.
 */
package com.garritia.mono.communication.base.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

/**
 * A host name of a connection cannot be resolved.
 */
public class InvalidHostException extends GarritiaException {
    public InvalidHostException(String message) {
        super(message);
    }

    public InvalidHostException(String message, Throwable cause) {
        super(message, cause);
    }
}
