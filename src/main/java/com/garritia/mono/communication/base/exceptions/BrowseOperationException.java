/*
 * Signals that listing a server's items failed; the second constructor also keeps the underlying
 * failure as the cause.
 */
package com.garritia.mono.communication.base.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

/**
 * Browsing the items of a server failed.
 */
public class BrowseOperationException extends GarritiaException {
    public BrowseOperationException(String message) {
        super(message);
    }

    public BrowseOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
