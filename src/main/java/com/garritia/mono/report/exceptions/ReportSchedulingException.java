/*
 * Signals a report-scheduling failure; its only constructor needs both a message and the
 * underlying cause.
 */
package com.garritia.mono.report.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class ReportSchedulingException extends GarritiaException {
    public ReportSchedulingException(String message, Throwable e) {
        super(message, e);
    }
}
