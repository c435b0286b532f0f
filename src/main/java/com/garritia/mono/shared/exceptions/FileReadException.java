/*
 * Wraps a caught cause in a distinct GarritiaException subtype, so handlers can tell it apart by
 * type.
 */
package com.garritia.mono.shared.exceptions;

public class FileReadException extends GarritiaException {

    public FileReadException(Throwable cause) {
        super(cause);
    }
}
