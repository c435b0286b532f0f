/*
 * Wraps a caught cause in its own GarritiaException subtype, so handlers can tell it apart by
 * type.
 */
package com.garritia.mono.shared.exceptions;

public class WorkbookReadException extends GarritiaException {

    public WorkbookReadException(Throwable cause) {
        super(cause);
    }
}
