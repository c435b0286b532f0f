/*
 * Spring application event carrying an updated Report, with the publishing object kept as the
 * event source.
 */
package com.garritia.mono.report.event;

import com.garritia.mono.report.model.Report;
import com.garritia.mono.settings.service.IpFilterSettingsService;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class ReportUpdatedEvent extends ApplicationEvent {
    private final Report report;

    public Report getReport() {
        return report;
    }

    public ReportUpdatedEvent(Object source, Report report) {
        super(source);
        // A null report fails here with NullPointerException, so listeners calling getReport never
        // see null.
        this.report = Objects.requireNonNull(report, IpFilterSettingsService.unscrambleText(""));

    }
}
