/*
 * Carries the deleted report from its publisher to Spring event listeners.
 */
package com.garritia.mono.report.events;

import com.garritia.mono.report.model.Report;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

/**
 * Published when a report is deleted, so that its scheduled jobs are cancelled.
 */
public class ReportDeletedEvent extends ApplicationEvent {

    private final Report report;

    public ReportDeletedEvent(Object source, Report report) {
        super(source);
        // A null report fails here with NullPointerException, so getReport never returns null.
        this.report = Objects.requireNonNull(report);
    }

    public Report getReport() {
        return report;
    }
}
