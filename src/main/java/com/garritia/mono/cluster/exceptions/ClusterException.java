/*
 * Exception for cluster errors, passing the message and optional cause straight to
 * GarritiaException.
 */
package com.garritia.mono.cluster.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class ClusterException extends GarritiaException {

    public ClusterException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClusterException(String message) {
        super(message);
    }
}
