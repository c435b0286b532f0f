/*
 * Base for all scheduled jobs: holds the owning project, a name and the task to run, plus atomic
 * run counters and a rolling window of run durations in nanoseconds. Callers report each attempt
 * through requested, then failed or succeed, and the getters turn these figures into percentages
 * and milliseconds for listing. Subclasses add only schedule data, a type label and schedule text.
 */
package com.garritia.mono.job.model;

import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.project.model.Project;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Job does not override equals or hashCode, so it is compared by identity when used as a map key.
 */
public abstract class Job {
    private final Runnable runnable;
    private final Project project;
    private final String name;
    private final AtomicLong requestCounter = new AtomicLong(0);
    private final AtomicLong successCounter = new AtomicLong(0);
    private final AtomicLong failedCounter = new AtomicLong(0);
    /**
     * Keeps only the latest 1000 samples, so min, mean, max and the threshold share cover that
     * window and not all time.
     */
    private final DescriptiveStatistics durationStatistics = new DescriptiveStatistics(1000);

    protected Job(Project project, String name, Runnable runnable) {
        this.project = project;
        this.name = name;
        this.runnable = runnable;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public abstract String getType();

    public abstract String getSchedule();

    public Project getProject() {
        return project;
    }

    public String getName() {
        return name;
    }

    public long getRequestCount() {
        return requestCounter.get();
    }

    public long getSuccessCount() {
        return successCounter.get();
    }

    public long getFailCount() {
        return failedCounter.get();
    }

    public double getPercentageFailed() {
        final long count = requestCounter.get();
        // Returns 0 before any request to avoid dividing by zero; e.g. 5 failures out of 200
        // requests gives 2.5.
        return count == 0 ? 0 : (double) failedCounter.get() / count * 100.0;
    }

    public double getMinDuration() {
        // Samples are in nanoseconds, and multiplying by 1e-6 reports milliseconds, e.g. 2,500,000
        // ns becomes 2.5.
        return durationStatistics.getMin() * 1e-6;
    }

    public double getMeanDuration() {
        return durationStatistics.getMean() * 1e-6;
    }

    public double getMaxDuration() {
        return durationStatistics.getMax() * 1e-6;
    }

    public void requested() {
        requestCounter.incrementAndGet();
    }

    public void failed() {
        failedCounter.incrementAndGet();
    }

    public void succeed(long durationNanos) {
        // Only successful runs add a duration sample, so failed runs never affect the duration
        // figures.
        successCounter.incrementAndGet();
        durationStatistics.addValue(durationNanos);
    }

    public double getPercentageAboveThresholdDuration(long thresholdMillis) {
        // The threshold is converted from milliseconds to nanoseconds to match the samples, e.g.
        // 250 ms becomes 250,000,000.
        return durationStatistics.apply(new PercentageAboveThreshold(((double)thresholdMillis) * 1_000_000));
    }

    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeKey(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String m_Vm(Object input) { return QueryResult.m_sea(input); }

    public static String m_hm(Object input) { return QueryResult.m_sea(input); }

    public static String unscramble(Object input) { return QueryResult.m_sea(input); }

    public static String unscrambleText(Object input) { return QueryResult.m_sea(input); }
}
