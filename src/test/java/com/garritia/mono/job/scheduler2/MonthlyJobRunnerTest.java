package com.garritia.mono.job.scheduler2;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A monthly job set for a day that the month lacks runs on the month's last day.
 */
class MonthlyJobRunnerTest {

    @Test
    void aJobForThe31stRunsOnTheLastDayOfAShorterMonth() {
        ScheduledExecutorService scheduler = mock(ScheduledExecutorService.class);
        Clock clock = Clock.fixed(Instant.parse("2025-02-28T13:00:00Z"), ZoneOffset.UTC);
        new MonthlyJobRunner(clock, scheduler, mock(ExecutorService.class), mock(ProjectLogger.class), null,
                new MonthlyJob(null, "monthly", () -> { }, 31, LocalTime.NOON, ZoneOffset.UTC)).schedule();

        verify(scheduler).schedule(any(Callable.class),
                eq(Duration.between(clock.instant(), Instant.parse("2025-03-31T12:00:00Z")).toMillis()),
                eq(TimeUnit.MILLISECONDS));
    }
}
