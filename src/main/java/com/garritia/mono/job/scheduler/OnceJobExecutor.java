/*
 * Runs a job a single time after its delay. schedule arms a one-shot timer that submits this
 * executor, and the done flag is set under the monitor at the start of run, so any later run call
 * does nothing. After the run, the job can remove itself from the job store.
 */
package com.garritia.mono.job.scheduler;

import com.garritia.mono.job.model.OnceJob;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OnceJobExecutor extends JobExecutor<OnceJob> {

  private Future<?> future;
  private boolean done;

  OnceJobExecutor(Clock clock, ScheduledExecutorService scheduler, ExecutorService executorService,
      ProjectLogger jobLog, JobScheduler jobStore, OnceJob job) {
    super(clock, scheduler, executorService, jobLog, jobStore, job);
  }

  @Override
  public void run() {
    synchronized (this) {
      if (done) {
        return;
      }
      done = true;
    }

    super.run();

    // super.run catches exceptions, so removal also happens after a failed run.
    if (job.isRemoveWhenDone()) {
      jobStore.unschedule(job);
    }
  }

  @Override
  public synchronized void schedule() {
    if (future == null || !done) {
      future = scheduler.schedule(() -> executorService.submit(this), job.getDelay().toMillis(),
          TimeUnit.MILLISECONDS);
    }
  }

  @Override
  public synchronized void cancel() {
    // done is left unchanged, so a cancelled executor that never ran can be scheduled again.
    if (future != null) {
      future.cancel(false);
    }
  }

}
