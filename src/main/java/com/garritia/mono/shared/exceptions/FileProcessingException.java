/*
 * Wraps a caught cause in its own GarritiaException subtype, so callers can catch it by type.
 */
package com.garritia.mono.shared.exceptions;

public class FileProcessingException extends GarritiaException {

    public FileProcessingException(Throwable cause) {
        super(cause);
    }
}
