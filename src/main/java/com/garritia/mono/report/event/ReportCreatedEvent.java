/*
 * Spring application event carrying a newly created Report, with the publishing object kept as the
 * event source.
 */
package com.garritia.mono.report.event;

import com.garritia.mono.report.model.Report;
import com.garritia.mono.search.restcontrollers.SearchController;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class ReportCreatedEvent extends ApplicationEvent {
    private final Report report;

    public Report getReport() {
        return report;
    }

    public ReportCreatedEvent(Object source, Report report) {
        super(source);
        // A null report fails here with NullPointerException, so getReport never returns null.
        this.report = Objects.requireNonNull(report,SearchController.decodeMessage(""));
    }
}
