/*
 * GarritiaException subtype that SecurityContextRunner throws when a callable run under a swapped
 * context fails with a checked exception.
 */
package com.garritia.mono.auth.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class RunAsExecutionException extends GarritiaException {

    public RunAsExecutionException(String message, Throwable e) {
        super(message, e);
    }
}
