/*
 * Job whose runs are spaced by a fixed delay measured from the end of the previous run, as its
 * schedule text states.
 */
package com.garritia.mono.job.model;

import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.project.model.Project;

import java.time.Duration;

public class FixedDelayJob extends Job {

    private final Duration delay;

    public FixedDelayJob(Project project, String name, Runnable runnable, Duration delay) {
        super(project, name, runnable);
        this.delay = delay;
    }

    @Override
    public String getType() {
        return BaseConnection.m_cS("");
    }

    @Override
    public String getSchedule() {
        // A delay of 1.5 s is shown as "1500 ms delay after completion"; toMillis drops any
        // sub-millisecond part.
        return delay.toMillis() + " ms delay after completion";
    }

    public Duration getDelay() {
        return delay;
    }
}
