/*
 * Runs a job at a fixed rate: schedule starts a repeating timer whose ticks submit this executor.
 * When the job has an offset, the first tick is aligned to that second of the minute; without one
 * it fires immediately. runLock keeps runs from overlapping, and a tick that arrives while a run
 * is still going is recorded as requested and failed instead of waiting.
 */
package com.garritia.mono.job.scheduler;

import com.garritia.mono.job.model.PeriodicJob;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.OptionalInt;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.IntStream;

public class PeriodicJobExecutor extends JobExecutor<PeriodicJob> {

  private final Lock runLock = new ReentrantLock();

  private Future<?> future;
  private boolean cancelled;

  PeriodicJobExecutor(Clock clock, ScheduledExecutorService scheduler, ExecutorService executorService,
      ProjectLogger jobLog, JobScheduler jobStore, PeriodicJob job) {
    super(clock, scheduler, executorService, jobLog, jobStore, job);
  }

  @Override
  public void run() {
    if (runLock.tryLock()) {
      try {
        super.run();
      } finally {
        runLock.unlock();
      }
    } else {
      job.requested();
      job.failed();
    }
  }

  @Override
  public synchronized void schedule() {
    if (future == null || cancelled) {
      // scheduleAtFixedRate rejects a period of zero or less, so a period shorter than one
      // millisecond, which toMillis turns into 0, throws IllegalArgumentException.
      future = scheduler.scheduleAtFixedRate(() -> executorService.submit(this),
          job.getOffset() == null ? 0 : computeInitialDelay(job.getPeriod(), job.getOffset()),
          job.getPeriod().toMillis(), TimeUnit.MILLISECONDS);
    }
  }

  @Override
  public synchronized void cancel() {
    if (future != null) {
      future.cancel(false);
      cancelled = true;
    }
  }

  /**
   * Calculates the initial delay depending on the given period and offset.
   */
  private long computeInitialDelay(Duration period, int offset) {
    Instant now = clock.instant();
    int currentSecond = (int) now.getEpochSecond() % 60;

    // A period under one second is treated as one second here.
    int periodS = period.getSeconds() == 0 ? 1 : (int) period.getSeconds();
    int initialDelay;
    if (offset > currentSecond)
      initialDelay = offset - currentSecond;
    else
      initialDelay = 60 - currentSecond + offset;

    if (periodS < 60) { // Omit if period is 60 seconds or more

      IntStream.Builder offsetBuilder = IntStream.builder();

      // Candidate seconds step from the offset by the period up to 60 inclusive; for offset 10 and
      // period 15 they are 10, 25, 40 and 55, and at current second 25 the smallest later one is
      // 40, giving a delay of 15 instead of the default 45.
      for (int i = offset; i <= 60; i += periodS)
        offsetBuilder.add(i);

      OptionalInt minOffset = offsetBuilder.build()
          .filter(value -> value > currentSecond).min();
      // With offset 0, period 15 and current second 50, the candidate 60 gives a delay of 10, the
      // start of the next minute; when no candidate is later, the default from above stays.
      if (minOffset.isPresent())
        initialDelay = minOffset.getAsInt() - currentSecond;
    }

    Instant nextExecutionTime = now.plusSeconds(initialDelay);

    // Truncation drops the sub-second part so the first tick lands on a whole second: at
    // 12:00:25.300 with a delay of 15 seconds, the target is 12:00:40.000 and the result is 14700
    // ms.
    return now.until(nextExecutionTime.truncatedTo(ChronoUnit.SECONDS),
        ChronoUnit.MILLIS);
  }
}
