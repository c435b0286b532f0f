/*
 * Signals a report-generation failure, passing its message and an optional underlying cause
 * straight to GarritiaException.
 */
package com.garritia.mono.report.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class ReportGenerationException extends GarritiaException {
    public ReportGenerationException(String message, Throwable e) {
        super(message, e);
    }

    public ReportGenerationException(String message) {
        super(message);
    }
}
