/*
 * Unchecked GarritiaException subtype whose two constructors pass a message, with or without a
 * cause, upward.
 */
package com.garritia.mono.shared.exceptions;

public class FileStorageException extends GarritiaException {


    public FileStorageException(String message) {
        super(message);
    }

    public FileStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
