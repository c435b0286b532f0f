/*
 * Runs a periodic job with a fixed-rate timer that submits the runner to the executor every
 * period. The first run can be aligned to a second-of-minute offset. A non-blocking lock keeps
 * runs from overlapping: a tick that arrives while the previous run still holds it is recorded as
 * requested and failed rather than waited on. A cancelled runner may be scheduled again.
 */
package com.garritia.mono.job.scheduler2;

import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.job.model.PeriodicJob;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.IntStream;

public class PeriodicJobRunner extends AbstractJobRunner<PeriodicJob> {

    private static final int SECONDS_PER_MINUTE = 60;

    private final Lock runLock = new ReentrantLock();
    private Future<?> future;
    private boolean stopped;

    PeriodicJobRunner(Clock clock,
                      ScheduledExecutorService scheduler,
                      ExecutorService executor,
                      ProjectLogger logger,
                      JobScheduler jobService,
                      PeriodicJob job) {
        super(clock, scheduler, executor, logger, jobService, job);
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
            // Another execution is still in progress: record this request as failed
            job.requested();
            job.failed();
        }
    }

    @Override
    public synchronized void schedule() {
        if (future == null || stopped) {
            final var task = (Runnable) () -> executor.submit(PeriodicJobRunner.this);
            // Without an offset, the first run starts immediately.
            final var initialDelay = job.getOffset() == null ? 0 : computeInitialDelay(job.getPeriod(), job.getOffset());
            future = scheduler.scheduleAtFixedRate(task, initialDelay, job.getPeriod().toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public synchronized void cancel() {
        if (future != null) {
            future.cancel(false);
            stopped = true;
        }
    }

    private long computeInitialDelay(Duration period, int offset) {
        var now = clock.instant();
        var currentSecondOfMinute = (int) now.getEpochSecond() % SECONDS_PER_MINUTE;
        // Periods under one second count as one second here, so the stepping below always
        // advances.
        var periodSeconds = period.getSeconds() == 0 ? 1 : (int) period.getSeconds();

        // Fallback for periods of a minute or more is the next occurrence of the offset second;
        // offset 5 at second 22 gives 60 - 22 + 5 = 43 seconds.
        var initialDelay = offset > currentSecondOfMinute
                ? (offset - currentSecondOfMinute)
                : (SECONDS_PER_MINUTE - currentSecondOfMinute + offset);

        if (periodSeconds < SECONDS_PER_MINUTE) {
            var secondOfMinutes = IntStream.builder();
            // Lists the offset's slots within the minute; period 15 and offset 5 give 5, 20, 35,
            // 50, and at second 22 the first later slot is 35, a delay of 13 seconds. The bound
            // includes 60, so offset 0 with period 20 at second 45 gives 60, a delay of 15.
            for (int i = offset; i <= SECONDS_PER_MINUTE; i += periodSeconds)
                secondOfMinutes.add(i);

            var computed = secondOfMinutes.build()
                    .filter(i -> i > currentSecondOfMinute)
                    .min();

            if (computed.isPresent())
                initialDelay = computed.getAsInt() - currentSecondOfMinute;
        }

        var nextInstant = now.plusSeconds(initialDelay).truncatedTo(ChronoUnit.SECONDS);
        return now.until(nextInstant, ChronoUnit.MILLIS);
    }
}
