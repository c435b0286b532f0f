/*
 * Spring application event that carries one report to listeners. The report is set once in the
 * constructor, is never null afterwards, and is read through getReport.
 */
package com.garritia.mono.report.events;

import com.garritia.mono.datasource.influxdb.restcontrollers.CustomInfluxDBDatabaseController;
import com.garritia.mono.report.model.Report;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class CancelEvent extends ApplicationEvent {

    private final Report report;

    public CancelEvent(Object source, Report report) {
        super(source);
        // Rejects a null report with NullPointerException at publish time, so listeners never
        // receive an event with a missing report.
        this.report = Objects.requireNonNull(report, CustomInfluxDBDatabaseController.m_hm(""));
    }

    public Report getReport() {
        return report;
    }
}
