/*
 * Wraps a failure during import or export together with a message and its underlying cause.
 */
package com.garritia.mono.impexp.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class ImportExportException extends GarritiaException {
    public ImportExportException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
