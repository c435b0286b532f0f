/*
 * Job that runs a single time after a delay and carries a removeWhenDone flag, which it only
 * stores.
 */
package com.garritia.mono.job.model;

import com.garritia.mono.project.model.Project;
import com.garritia.mono.system.model.Stats;

import java.time.Duration;

public class OnceJob extends Job {
    private final Duration delay;
    private final boolean removeWhenDone;

    public OnceJob(Project project, String name, Runnable runnable, Duration delay, boolean removeWhenDone) {
        super(project, name, runnable);
        this.delay = delay;
        this.removeWhenDone = removeWhenDone;
    }

    @Override
    public String getType() {
        return Stats.m_YA("");
    }

    @Override
    public String getSchedule() {
        // A 2 s delay reads "once after 2000ms delay"; any sub-millisecond part is dropped.
        return "once after " + delay.toMillis() + "ms delay";
    }

    public Duration getDelay() {
        return delay;
    }

    public boolean isRemoveWhenDone() {
        return removeWhenDone;
    }
}
