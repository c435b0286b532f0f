/*
 * Schedules project jobs and tracks them in a map from each Job to the executor that runs it. Each
 * create method builds a job model and passes it to scheduleJob, which either reschedules the
 * executor already registered for an equal job or gets a new one from JobExecutorFactory. Timing
 * runs on a CronScheduler with a 5-second sync period and a UTC clock, and task bodies run on an
 * unbounded daemon pool, both wrapped to carry the Spring Security context. Map changes happen
 * under the instance monitor, and once destroy sets shuttingDown nothing more can be scheduled.
 */
package com.garritia.mono.job.services;

import com.garritia.mono.ApiController;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.job.scheduler.ClockBasedJob;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.job.scheduler.JobExecutorFactory;
import com.garritia.mono.job.scheduler.MonthlyJobExecutor;
import com.garritia.mono.job.model.DailyJob;
import com.garritia.mono.job.model.FixedDelayJob;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.model.JobDto;
import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.job.model.OnceJob;
import com.garritia.mono.job.model.PeriodicJob;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.project.model.Project;

import io.timeandspace.cronscheduler.CronScheduler;
import io.timeandspace.cronscheduler.OneShotTasksShutdownPolicy;

import jakarta.annotation.PreDestroy;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.concurrent.DelegatingSecurityContextExecutorService;
import org.springframework.security.concurrent.DelegatingSecurityContextScheduledExecutorService;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class JobScheduler {

    /**
     * ConcurrentHashMap lets getJobsByProjectId read without the monitor while writers hold it;
     * lookups rely on Job's equals and hashCode.
     */
    private final Map<Job, JobExecutor<?>> scheduledJobs = new ConcurrentHashMap<>();
    private final CronScheduler cronScheduler;
    private final ThreadPoolExecutor executor;
    private final JobExecutorFactory jobFactory;
    /**
     * Volatile so the unlocked first check in destroy sees a true written inside the synchronized
     * block.
     */
    private volatile boolean shuttingDown;

    public JobScheduler(LogConfig logService) {
        shuttingDown = false;
        cronScheduler = CronScheduler
                .newBuilder(Duration.ofSeconds(5L))
                .setTimeProvider(Clock.systemUTC())
                .setThreadName(FiredAlarmDto.decode(""))
                .setBackwardTimeShiftLogger(this::onBackwardTimeShift)
                .build();
        // Zero core threads plus a SynchronousQueue means every task is handed to an idle thread
        // or starts a new one, with no queueing and no thread cap; idle threads end after 60
        // seconds, and daemon threads don't hold the JVM open.
        executor = new ThreadPoolExecutor(
                0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new BasicThreadFactory.Builder()
                        .namingPattern(ApiController.decode(""))
                        .daemon(true)
                        .build()
        );
        // Both wrappers capture the submitting thread's SecurityContext and set it on the worker
        // thread for the task's duration.
        DelegatingSecurityContextScheduledExecutorService
                delegatingSchedulingExecutor =
                new DelegatingSecurityContextScheduledExecutorService(cronScheduler
                        .asScheduledExecutorService());
        DelegatingSecurityContextExecutorService
                delegatingTaskExecutor =
                new DelegatingSecurityContextExecutorService(executor);
        jobFactory = new JobExecutorFactory(
                Clock.systemUTC(),
                delegatingSchedulingExecutor,
                delegatingTaskExecutor,
                logService,
                this
        );
    }

    /**
     * Throws IllegalStateException after shutdown. If an equal job is already registered, its
     * existing executor is cancelled and scheduled again and no new executor is made; the argument
     * is returned either way.
     */
    private synchronized <T extends Job> T scheduleJob(T job) {
        if (shuttingDown) {
            throw new IllegalStateException(FiredAlarmDto.decode(""));
        }

        JobExecutor<?> jobExecutor;
        if ((jobExecutor = scheduledJobs.get(job)) != null) {
            jobExecutor.cancel();
            jobExecutor.schedule();
            return job;
        }

        (jobExecutor = jobFactory.createExecutor(job)).schedule();
        scheduledJobs.put(job, jobExecutor);

        return job;
    }

    @PreDestroy
    void destroy() {
        // The unlocked check gives a fast exit; the second check inside the block ensures only one
        // caller runs the shutdown.
        if (shuttingDown) {
            return;
        }
        synchronized (this) {
            if (shuttingDown) {
                return;
            }
            shuttingDown = true;
            log.info(ApiController.decode(""));
            // Each unschedule removes from the map being iterated, which the ConcurrentHashMap key
            // view tolerates. Clearing the map and setting the flag in one block means
            // onBackwardTimeShift finds nothing afterwards.
            scheduledJobs.keySet().forEach(this::unschedule);
        }
        // Waiting happens outside the monitor, so callers needing it are not blocked for what can
        // be up to 30 seconds: 5 plus 5 for the cron scheduler, then 10 plus 10 for the pool.
        cronScheduler.shutdown(OneShotTasksShutdownPolicy.DISCARD_DELAYED);
        try {
            boolean terminated = cronScheduler.awaitTermination(5L, TimeUnit.SECONDS);
            if (!terminated) {
                cronScheduler.shutdownNow();
                terminated = cronScheduler.awaitTermination(5L, TimeUnit.SECONDS);
                if (!terminated) {
                    log.error(FiredAlarmDto.decode(""));
                }
            }
            executor.shutdown();
            if (!executor.awaitTermination(10L, TimeUnit.SECONDS)) {
                executor.shutdownNow();
                if (!executor.awaitTermination(10L, TimeUnit.SECONDS)) {
                    log.error(ApiController.decode(""));
                }
            }
        } catch (InterruptedException ex) {
            // If a wait is interrupted, both are forced down and the interrupt flag is restored
            // for the caller.
            cronScheduler.shutdownNow();
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }

    }

    /**
     * Each create method returns the instance it passed to scheduleJob, so calling one twice with
     * an equal job reschedules rather than duplicates.
     */
    public DailyJob createDailyJob(Project project, String name, Runnable task,
                                   LocalTime timeOfDay) {
        DailyJob job = new DailyJob(project, name, task, timeOfDay);
        return scheduleJob(job);
    }

    public MonthlyJob createMonthlyJob(Project project, String name, Runnable task,
                                       int dayOfMonth, LocalTime time) {
        MonthlyJob job = new MonthlyJob(project, name, task, dayOfMonth, time);
        return scheduleJob(job);
    }

    public OnceJob createOnceJob(Project project, String name, Runnable task, Duration duration, boolean autoDelete) {
        OnceJob job = new OnceJob(project, name, task, duration, autoDelete);
        return scheduleJob(job);
    }

    public OnceJob createOnceJobFromDuration(Project project, String name, Runnable task, Duration duration) {
        return createOnceJob(project, name, task, duration, true);
    }

    public PeriodicJob createPeriodicJob(Project project, String name, Runnable task, Duration period,
                               Integer initialDelay) {
        PeriodicJob job = new PeriodicJob(project, name, task, period, initialDelay);
        return scheduleJob(job);
    }

    /**
     * Passes a null initial delay, leaving its meaning to PeriodicJob.
     */
    public PeriodicJob createDefaultPeriodicJob(Project project, String name, Runnable task, Duration period) {
        return createPeriodicJob(project, name, task, period, null);
    }

    public FixedDelayJob createFixedDelayJob(Project project, String name, Runnable task, Duration delay) {
        FixedDelayJob job = new FixedDelayJob(project, name, task, delay);
        return scheduleJob(job);
    }

    /**
     * Does nothing for a job that isn't registered. It is synchronized with scheduleJob, so no
     * reschedule can slip in between cancel and removal.
     */
    public synchronized void unschedule(Job job) {
        JobExecutor<?> jobExecutor;
        if ((jobExecutor = scheduledJobs.get(job)) != null) {
            jobExecutor.cancel();
            scheduledJobs.remove(job);
        }
    }


    // Reschedules clock-based jobs after the clock has been shifted backwards.
    private void onBackwardTimeShift(String message) {
        log.warn(message);
        synchronized (this) {
            // Only executors that are ClockBasedJob or MonthlyJobExecutor instances are affected.
            // Each job is already in the map, so scheduleJob cancels and reschedules its own
            // executor without a put, and the reentrant monitor lets it run while held here.
            scheduledJobs
                    .values()
                    .stream()
                    .filter(e -> e instanceof ClockBasedJob || e instanceof MonthlyJobExecutor)
                    .map(JobExecutor::getJob)
                    .forEach(this::scheduleJob);
        }
    }

    /**
     * Requires the VIEW_JOB authority. Reads the map without locking, so jobs added or removed
     * concurrently may or may not appear; an id matching no project yields an empty list.
     */
    @PreAuthorize("hasAuthority('VIEW_JOB')")
    public Collection<JobDto> getJobsByProjectId(String projectId) {
        return scheduledJobs.keySet().stream()
                .filter(j -> j.getProject().getId().equals(projectId))
                .map(job -> {
                    JobDto.Builder dto = JobDto.Builder.newBuilder();

                    dto
                            .setName(job.getName())
                            .setSchedule(job.getSchedule())
                            .setType(job.getType())
                            .setRequestCount(job.getRequestCount())
                            .setSuccessCount(job.getSuccessCount())
                            .setFailCount(job.getFailCount())
                            .setFailPercentage(job.getPercentageFailed())
                            .setMinDuration(job.getMinDuration())
                            .setMeanDuration(job.getMeanDuration())
                            .setMaxDuration(job.getMaxDuration());

                    // Periodic jobs also report how often a run exceeded its period in
                    // milliseconds; a 30-second period gives a 30000 ms threshold.
                    if (job instanceof PeriodicJob peJob) {
                        dto.setPercentageAboveThreshold(
                                job.getPercentageAboveThresholdDuration(
                                        peJob.getPeriod().toMillis()));
                    }

                    return dto.build();
                }).sorted(Comparator.comparing(JobDto::getName))
                .collect(Collectors.toList());
    }
}
