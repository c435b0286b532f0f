/*
 * Wraps a caught cause in a GarritiaException subtype, so handlers can tell report failures apart
 * by type.
 */
package com.garritia.mono.shared.exceptions;

public class ReportException extends GarritiaException {

    public ReportException(Throwable cause) {
        super(cause);
    }
}
