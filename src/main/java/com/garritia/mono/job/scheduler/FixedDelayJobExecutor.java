/*
 * Repeats a job with a fixed pause measured from the end of one run to the start of the next.
 * scheduleNext arms a one-shot timer; when it fires, the timer marks the executor running and
 * hands it to the executor service, and run re-arms the timer after the job finishes unless cancel
 * was called. The fields future, cancelled and running are read and written only while holding
 * this object's monitor.
 */
package com.garritia.mono.job.scheduler;

import com.garritia.mono.job.model.FixedDelayJob;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FixedDelayJobExecutor extends JobExecutor<FixedDelayJob> {


    private Future<?> future;
    private boolean cancelled;
    private boolean running;

    FixedDelayJobExecutor(Clock clock, ScheduledExecutorService scheduler,
                          ExecutorService executorService, ProjectLogger jobLog, JobScheduler jobStore,
                          FixedDelayJob job) {
        super(clock, scheduler, executorService, jobLog, jobStore, job);
    }

    @Override
    public synchronized void cancel() {
        if (future != null) {
            // cancel(false) lets a run already in progress finish; when no future exists yet,
            // cancel does nothing and cancelled stays false.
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
        }, job.getDelay().toMillis(), TimeUnit.MILLISECONDS);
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
            // If cancel came during a run, that run is still going, so no second timer is armed;
            // clearing cancelled lets the run re-arm itself when it ends.
            if (!running) {
                scheduleNext();
            }
            cancelled = false;
        }
    }
}
