/*
 * Job that runs repeatedly with a fixed period and an optional offset that may be null.
 */
package com.garritia.mono.job.model;

import com.garritia.mono.project.model.Project;
import com.garritia.mono.tracking.restcontrollers.MapVariableController;

import java.time.Duration;

public class PeriodicJob extends Job {

    private final Duration period;

    /**
     * Boxed, so the absence of an offset is null, which the shorter createPeriodicJob overload
     * passes.
     */
    private final Integer offset;

    public PeriodicJob(Project project, String name, Runnable runnable, Duration period, Integer offset) {
        super(project, name, runnable);
        this.period = period;
        this.offset = offset;
    }

    public Duration getPeriod() {
        return period;
    }

    @Override
    public String getType() {
        return MapVariableController.m_eA("");
    }

    @Override
    public String getSchedule() {
        // Shows only the period in milliseconds, e.g. one minute gives "every 60000"; the offset
        // is not included.
        return "every " + period.toMillis() + "";
    }

    public Integer getOffset() {
        return offset;
    }
}
