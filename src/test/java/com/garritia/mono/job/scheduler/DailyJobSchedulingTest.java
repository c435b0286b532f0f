/*
 * Drives ClockBasedJob with a mocked scheduler that records each task it is handed instead of
 * running it, so the test fires timers by hand. It runs the first timer, then cancels, schedules
 * again and runs the job directly. It expects one run of the job and two scheduled timers in
 * total.
 */
package com.garritia.mono.job.scheduler;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.job.model.DailyJob;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.time.LocalTime;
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
 * A daily job keeps one schedule of its own: each run sets the next one.
 */
class DailyJobSchedulingTest {

    @Test
    void aJobCancelledAndScheduledAgainWhileItRunsKeepsOneSchedule() throws Exception {
        ScheduledExecutorService scheduler = mock(ScheduledExecutorService.class);
        List<Object> timers = new ArrayList<>();
        Answer<ScheduledFuture<?>> keepTimer = call -> {
            timers.add(call.getArgument(0));
            return mock(ScheduledFuture.class);
        };
        // Both schedule overloads are stubbed and record into the same list, so the count holds
        // whichever overload ClockBasedJob uses. The delay is matched by anyLong, so noon and the
        // real clock don't affect the test.
        when(scheduler.schedule(any(Runnable.class), anyLong(), any(TimeUnit.class))).thenAnswer(keepTimer);
        when(scheduler.schedule(any(Callable.class), anyLong(), any(TimeUnit.class))).thenAnswer(keepTimer);
        AtomicInteger runs = new AtomicInteger();
        ClockBasedJob executor = new ClockBasedJob(Clock.systemUTC(), scheduler, mock(ExecutorService.class),
                mock(ProjectLogger.class), null, new DailyJob(null, "daily", runs::incrementAndGet, LocalTime.NOON));

        executor.schedule();
        if (timers.get(0) instanceof Runnable timer) {
            timer.run();
        } else {
            ((Callable<?>) timers.get(0)).call();
        }
        executor.cancel();
        executor.schedule();
        executor.run();

        assertThat(runs).hasValue(1);
        // Counts every schedule call, so a timer left over from the run, the cancel or the second
        // schedule raises the size.
        assertThat(timers).hasSize(2);
    }
}
