/*
 * Runs a one-time job after its delay: the timer submits the runner to the executor, the done flag
 * lets the job body execute at most once per runner, and afterwards the job may be removed through
 * the job scheduler.
 */
package com.garritia.mono.job.scheduler2;

import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.job.model.OnceJob;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OnceJobRunner extends AbstractJobRunner<OnceJob> {

    private Future<?> future;
    private boolean done;

    OnceJobRunner(Clock clock,
                  ScheduledExecutorService scheduler,
                  ExecutorService executor,
                  ProjectLogger logger,
                  JobScheduler jobService,
                  OnceJob job) {
        super(clock, scheduler, executor, logger, jobService, job);
    }

    @Override
    public void run() {
        synchronized (this) {
            // Checked and set under the monitor, so a second firing, such as one from a repeated
            // schedule call, returns without running the job.
            if (done) return;
            done = true;
        }

        super.run();

        // Reached after success or failure alike, since the base run catches exceptions.
        if (job.isRemoveWhenDone()) jobService.unschedule(job);
    }

    @Override
    public synchronized void schedule() {
        if (future == null || !done) {
            final var task = (Runnable) () -> executor.submit(OnceJobRunner.this);
            future = scheduler.schedule(task, job.getDelay().toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public synchronized void cancel() {
        if (future != null)
            future.cancel(false);
    }
}
