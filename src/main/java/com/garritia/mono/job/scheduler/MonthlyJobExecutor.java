/*
 * Runs a job once a month on a configured day at a local time in the job's zone. After each run it
 * re-arms a one-shot timer, as the fixed-delay executor does, except that each delay is recomputed
 * from the clock. Because the next delay is computed when a run ends, a run that finishes after
 * its target time schedules the following month rather than the same day again.
 */
package com.garritia.mono.job.scheduler;

import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MonthlyJobExecutor extends JobExecutor<MonthlyJob> {

    private Future<?> future;
    private boolean cancelled;
    private boolean running;

    MonthlyJobExecutor(Clock clock, ScheduledExecutorService scheduler,
                       ExecutorService executorService, ProjectLogger jobLog, JobScheduler jobStore,
                       MonthlyJob job) {
        super(clock, scheduler, executorService, jobLog, jobStore, job);
    }

    @Override
    public void run() {
        super.run();
        synchronized (this) {
            running = false;
            if (!cancelled) {
                scheduleNext();
            }
        }
    }

    @Override
    public synchronized void schedule() {
        if (future == null || cancelled) {
            // A run in progress re-arms itself when it ends, so in that case schedule only clears
            // cancelled.
            if (!running) {
                scheduleNext();
            }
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
        future = scheduler.schedule(() -> {
            synchronized (this) {
                running = true;
            }
            executorService.submit(this);
        }, computeDelayMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Subtracts current zoned date time from monthly job zoned date time and converts the result
     * of it to milliseconds.
     *
     * @return the millisecond difference between current time and monthly job time.
     */
    private long computeDelayMillis() {
        ZonedDateTime now = clock.instant().atZone(job.getZoneId());
        LocalDate date = now.toLocalDate();
        // The day is clamped to the month's length, so day 31 becomes the 30th in April;
        // ZonedDateTime.of moves a local time that falls in a daylight-saving gap forward.
        ZonedDateTime target = ZonedDateTime.of(
                date.withDayOfMonth(Math.min(job.getDayOfMonth(), date.lengthOfMonth())),
                job.getLocalTime(), job.getZoneId());
        // For example, at Jan 31 10:00 a job set for day 31 at 09:00 has a past target, so the
        // next month is used and clamped to Feb 28, or Feb 29 in a leap year; when now equals the
        // target exactly, isAfter is false and the delay is 0.
        if (now.isAfter(target)) {
            date = date.plusMonths(1);
            target = ZonedDateTime.of(date.withDayOfMonth(Math.min(job.getDayOfMonth(), date.lengthOfMonth())),
                    job.getLocalTime(), job.getZoneId());
        }
        return now.until(target, ChronoUnit.MILLIS);
    }
}
