/*
 * Tests the monthly job runner. The day-31 case resolves the same delay as in the day-31
 * scheduling test, and cancelling and scheduling again after a timer has fired leaves a single
 * execution and a single new timer. The mocked scheduler records each task it gets instead of
 * running it, so the test fires the timers by hand.
 */
package com.garritia.mono.job.scheduler2;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.mockito.stubbing.Answer;

/**
 * A monthly job runs on the month's last day when the month lacks its day, and keeps one schedule of its own.
 */
class MonthlyJobRunnerTest {

    @Test
    void aJobForThe31stRunsOnTheLastDayOfAShorterMonth() {
        ScheduledExecutorService scheduler = mock(ScheduledExecutorService.class);
        Clock clock = Clock.fixed(Instant.parse("2025-02-28T13:00:00Z"), ZoneOffset.UTC);
        new MonthlyJobRunner(clock, scheduler, mock(ExecutorService.class), mock(ProjectLogger.class), null,
                new MonthlyJob(null, "monthly", () -> { }, 31, LocalTime.NOON, ZoneOffset.UTC)).schedule();

        // The expected delay is 743 hours, from 13:00 on February's last day to noon on March 31.
        verify(scheduler).schedule(any(Runnable.class),
                eq(Duration.between(clock.instant(), Instant.parse("2025-03-31T12:00:00Z")).toMillis()),
                eq(TimeUnit.MILLISECONDS));
    }

    @Test
    void aJobCancelledAndScheduledAgainWhileItRunsKeepsOneSchedule() throws Exception {
        ScheduledExecutorService scheduler = mock(ScheduledExecutorService.class);
        List<Object> timers = new ArrayList<>();
        // Each schedule call records its task and returns a mock future, so nothing runs until the
        // test invokes a recorded task.
        Answer<ScheduledFuture<?>> keepTimer = call -> {
            timers.add(call.getArgument(0));
            return mock(ScheduledFuture.class);
        };
        when(scheduler.schedule(any(Runnable.class), anyLong(), any(TimeUnit.class))).thenAnswer(keepTimer);
        // Both the Runnable and the Callable overload are stubbed, so the task is recorded
        // whichever one the runner uses.
        when(scheduler.schedule(any(Callable.class), anyLong(), any(TimeUnit.class))).thenAnswer(keepTimer);
        AtomicInteger runs = new AtomicInteger();
        MonthlyJobRunner runner = new MonthlyJobRunner(Clock.systemUTC(), scheduler, mock(ExecutorService.class),
                mock(ProjectLogger.class), null, new MonthlyJob(null, "monthly", runs::incrementAndGet, 1, LocalTime.NOON));

        runner.schedule();
        // The first timer may have been recorded as either type, so it is invoked through
        // whichever interface it implements.
        if (timers.get(0) instanceof Runnable timer) {
            timer.run();
        } else {
            ((Callable<?>) timers.get(0)).call();
        }
        runner.cancel();
        runner.schedule();
        // run() is invoked directly once after the new schedule.
        runner.run();

        // One execution in all, and exactly two schedule calls in all: the first schedule and the
        // one after cancel.
        assertThat(runs).hasValue(1);
        assertThat(timers).hasSize(2);
    }
}
