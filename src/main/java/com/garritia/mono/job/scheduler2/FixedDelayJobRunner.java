/*
 * Runs a fixed-delay job as a chain of one-shot timers, in which the next delay is scheduled only
 * after a run ends. The delay therefore counts from the end of one run. The future, cancelled and
 * running fields are shared by the timer task and the executor thread, and are guarded by the
 * runner's monitor.
 */
package com.garritia.mono.job.scheduler2;

import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.job.model.FixedDelayJob;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FixedDelayJobRunner extends AbstractJobRunner<FixedDelayJob> {

    private Future<?> future;
    private boolean cancelled;
    private boolean running;

    FixedDelayJobRunner(Clock clock,
                        ScheduledExecutorService scheduler,
                        ExecutorService executor,
                        ProjectLogger logger,
                        JobScheduler jobService,
                        FixedDelayJob job) {
        super(clock, scheduler, executor, logger, jobService, job);
    }

    @Override
    public synchronized void schedule() {
        // A cancelled chain may be restarted; if a run is still in progress only the flag is
        // cleared, and that run's ending schedules the next timer instead of a second chain
        // starting.
        if (future == null || cancelled) {
            if (!running)
                scheduleNext();
            cancelled = false;
        }
    }

    @Override
    public void run() {
        super.run();

        synchronized (this) {
            running = false;
            if (!cancelled)
                scheduleNext();
        }
    }

    @Override
    public synchronized void cancel() {
        if (future != null) {
            // Passing false lets a run already on the executor finish; its ending then sees
            // cancelled and stops the chain.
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
                    executor.submit(FixedDelayJobRunner.this);
                },
                job.getDelay().toMillis(),
                TimeUnit.MILLISECONDS);
    }
}
