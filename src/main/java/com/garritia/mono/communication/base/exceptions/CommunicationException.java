/*
 * Signals a fault while exchanging data with a connection's device; the two-argument constructor
 * keeps the lower-level cause so its stack trace survives.
 */
package com.garritia.mono.communication.base.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

/**
 * A fault while talking to a device of a connection.
 */
public class CommunicationException extends GarritiaException {
    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
