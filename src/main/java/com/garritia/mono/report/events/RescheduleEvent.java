/*
 * Spring application event that carries one report to listeners. The report is set once, cannot be
 * null, and is exposed through getReport.
 */
package com.garritia.mono.report.events;

import com.garritia.mono.report.model.Report;
import com.garritia.mono.space.c_mc;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class RescheduleEvent extends ApplicationEvent {

    private final Report report;

    public Report getReport() { return report; }

    public RescheduleEvent(Object source, Report report) {
        super(source);
        // Rejects a null report with NullPointerException at construction, so getReport never
        // returns null.
        this.report = Objects.requireNonNull(report, c_mc.m_hm(""));
    }
}
