/*
 * Raised by BroadcastClient when the media server answers an operation with an unsuccessful
 * response.
 */
package com.garritia.mono.broadcast.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class BroadcastOperationException extends GarritiaException {
    public BroadcastOperationException(String message) {
        super(message);
    }
}
