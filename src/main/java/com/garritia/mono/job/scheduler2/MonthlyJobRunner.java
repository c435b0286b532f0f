/*
 * Runs a monthly job on a given day and local time in the job's zone. Like the fixed-delay runner,
 * it keeps one timer at a time, computes the next one only after a run ends, and guards the
 * running and cancelled flags with the runner's monitor.
 */
package com.garritia.mono.job.scheduler2;

import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MonthlyJobRunner extends AbstractJobRunner<MonthlyJob> {

    private Future<?> future;
    private boolean cancelled;
    private boolean running;

    MonthlyJobRunner(Clock clock,
                     ScheduledExecutorService scheduler,
                     ExecutorService executor,
                     ProjectLogger logger,
                     JobScheduler jobService,
                     MonthlyJob job) {
        super(clock, scheduler, executor, logger, jobService, job);
    }

    @Override
    public void run() {
        super.run();

        synchronized (this) {
            // The next delay is recomputed from the clock here, after the run, so a long run never
            // shifts the target day or time.
            running = false;
            if (!cancelled)
                scheduleNext();
        }
    }

    @Override
    public synchronized void schedule() {
        if (future == null || cancelled) {
            if (!running)
                scheduleNext();
            cancelled = false;
        }
    }

    @Override
    public synchronized void cancel() {
        if (future != null) {
            future.cancel(false);
            cancelled = true;
        }
    }

    private void scheduleNext() {
        future = scheduler.schedule(
                () -> {
                    synchronized (this) {
                        running = true;
                    }
                    executor.submit(MonthlyJobRunner.this);
                },
                computeDelayUntilNext(),
                TimeUnit.MILLISECONDS);
    }

    private long computeDelayUntilNext() {
        var now = clock.instant().atZone(job.getZoneId());
        var date = now.toLocalDate();
        // Days past the month's end are clamped, so day 31 in a 30-day April gives April 30.
        var nextRun = ZonedDateTime.of(date.withDayOfMonth(Math.min(job.getDayOfMonth(), date.lengthOfMonth())),
                job.getLocalTime(), job.getZoneId());

        // If this month's slot has passed, the next month is used and clamped again; now January
        // 31 at 10:00 for day 31 at 09:00 gives February 28, or 29, at 09:00. When now equals the
        // slot exactly, the delay is zero.
        if (now.isAfter(nextRun)) {
            date = date.plusMonths(1);
            nextRun = ZonedDateTime.of(date.withDayOfMonth(Math.min(job.getDayOfMonth(), date.lengthOfMonth())),
                    job.getLocalTime(), job.getZoneId());
        }

        return now.until(nextRun, ChronoUnit.MILLIS);
    }
}
