/*
 * Runs a DailyJob once a day at its local time in its zone, using two executors. The scheduled
 * executor waits until that time and then submits the job to the executor service, which runs it.
 * When a run finishes, run() schedules the next occurrence unless cancel() was called in the
 * meantime. The future, cancelled and running fields are shared by the scheduler thread, the
 * worker thread and callers, and are only touched under this object's lock.
 */
package com.garritia.mono.job.scheduler;

import com.garritia.mono.job.model.DailyJob;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs a daily job at its local time of day, rescheduling itself for the next day after each run. */
public class ClockBasedJob extends JobExecutor<DailyJob> {

    /**
     * Pending wait on the scheduler. It is null until the first schedule() call.
     */
    private Future<?> future;
    /**
     * Set by cancel() and cleared by schedule(). After a run ends, it decides whether the job is
     * rescheduled.
     */
    private boolean cancelled;
    /**
     * True from the moment the wait ends until run() completes. While it is true, schedule() does
     * not queue a second occurrence, because the end of the run queues it.
     */
    private boolean running;

    ClockBasedJob(Clock clock, ScheduledExecutorService scheduler,
                  ExecutorService executorService, ProjectLogger jobLog, JobScheduler jobStore,
                  DailyJob job) {
        super(clock, scheduler, executorService, jobLog, jobStore, job);
    }

    @Override
    public void run() {
        // The job itself runs outside the lock, so schedule() and cancel() do not block while it
        // executes.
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
        // While a wait is pending and not cancelled, a repeated schedule() does nothing, so timers
        // never stack. If schedule() follows a cancel() during a run, it only clears the flag and
        // leaves the rescheduling to the end of that run.
        if (future == null || cancelled) {
            if (!running) {
                scheduleNext();
            }
            cancelled = false;
        }
    }

    @Override
    public synchronized void cancel() {
        if (future != null) {
            // Passing false drops only a wait that has not fired yet. A run already submitted to
            // the executor service still completes.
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

    /** Milliseconds from now until the next occurrence of the job's time of day. */
    private long computeDelayMillis() {
        ZonedDateTime now = clock.instant().atZone(job.getZoneId());
        // The target keeps today's date and the zone, with the job's time truncated to whole
        // seconds. Example: at 08:29:00 with a job time of 08:30 the delay is 60000 ms. At
        // 08:30:00.400 the target is not after now, so it moves to the next day and the delay is
        // about 86399600 ms. Across a daylight-saving change, plusDays keeps the local time, so
        // the delay becomes 23 or 25 hours.
        ZonedDateTime target = now.with(job.getLocalTime()).truncatedTo(ChronoUnit.SECONDS);
        if (!target.isAfter(now)) {
            target = target.plusDays(1);
        }
        return now.until(target, ChronoUnit.MILLIS);
    }
}
