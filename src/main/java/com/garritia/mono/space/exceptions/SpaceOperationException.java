/*
 * Defines the exception for a failed space operation, passing its message unchanged to the shared
 * base exception.
 */
package com.garritia.mono.space.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class SpaceOperationException extends GarritiaException {
    public SpaceOperationException(String message) {
        super(message);
    }
}
