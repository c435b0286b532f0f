/*
 * Spring application event that carries a Report from a publishing source; the constructor rejects
 * a null report with NullPointerException, so getReport never returns null.
 */
package com.garritia.mono.report.event;

import com.garritia.mono.report.model.Report;
import com.garritia.mono.shared.util.c_na;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

/**
 * The type Report changed event.
 */
public class ReportChangedEvent extends ApplicationEvent {

    private final Report report;

    public Report getReport() {
        return this.report;
    }

    public ReportChangedEvent(Object source,
                              Report report) {
        super(source);
        this.report = Objects.requireNonNull(report, c_na.m_GD(""));
    }
}
