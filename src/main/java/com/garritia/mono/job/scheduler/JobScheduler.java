/*
 * Spring service that creates, reschedules, lists and cancels jobs. Each Job is paired with a
 * runner from JobRunnerFactory and kept in a concurrent map keyed by job identity. The factory is
 * given a cron scheduler for timing and a cached thread pool, both wrapped so that tasks carry a
 * Spring Security context. Changes to the map run under this object's monitor, and a volatile
 * stopped flag blocks new jobs once shutdown has begun, after which every job is cancelled and
 * both pools are stopped.
 */
package com.garritia.mono.job.scheduler;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.job.model.DailyJob;
import com.garritia.mono.job.model.FixedDelayJob;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.model.JobDto;
import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.job.model.OnceJob;
import com.garritia.mono.job.model.PeriodicJob;
import com.garritia.mono.job.scheduler2.FixedRateJobTask;
import com.garritia.mono.job.scheduler2.AbstractJobRunner;
import com.garritia.mono.job.scheduler2.JobRunnerFactory;
import com.garritia.mono.job.scheduler2.MonthlyJobRunner;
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

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.concurrent.DelegatingSecurityContextExecutorService;
import org.springframework.security.concurrent.DelegatingSecurityContextScheduledExecutorService;
import org.springframework.stereotype.Service;

@Service
public class JobScheduler {

    private static final Logger log = LoggerFactory.getLogger(JobScheduler.class);

    private final CronScheduler cronScheduler;

    /**
     * Keys are Job instances compared by identity, so only the same object finds its existing
     * runner; listJobDtos reads the map without taking the lock.
     */
    private final Map<Job, AbstractJobRunner<?>> jobTasks = new ConcurrentHashMap<>();

    private final JobRunnerFactory taskFactory;

    private final ThreadPoolExecutor executor;

    /**
     * Volatile so that the unlocked first check in shutdown sees a value set under the lock.
     */
    private volatile boolean stopped = false;

    public JobScheduler(LogConfig logConfig) {

        // Cron scheduler driven by the UTC clock with a 5 s sync period.
        cronScheduler = CronScheduler
                .newBuilder(Duration.ofSeconds(5))
                .setTimeProvider(Clock.systemUTC())
                .setThreadName(AbstractJobRunner.m_vL(""))
                // on a backward clock shift, reschedule the clock-based jobs
                .setBackwardTimeShiftLogger(msg -> {
                    log.warn(msg);
                    // Takes this service's lock so the rescheduling cannot interleave with
                    // scheduleJob or cancelJob; scheduleJob re-enters the same monitor, which Java
                    // allows. Only FixedRateJobTask and MonthlyJobRunner runners are picked, and
                    // each has its existing job cancelled and scheduled again.
                    synchronized (this) {
                        jobTasks
                                .values()
                                .stream()
                                .filter(task -> task instanceof FixedRateJobTask || task instanceof MonthlyJobRunner)
                                .map(AbstractJobRunner::getJob)
                                .forEach(this::scheduleJob);
                    }
                })
                .build();

        // Core size 0, no upper bound and a SynchronousQueue mean each task goes straight to an
        // idle thread or a new one; idle threads end after 60 s, and daemon threads do not keep
        // the JVM alive.
        executor = new ThreadPoolExecutor(
                0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new BasicThreadFactory.Builder()
                        .namingPattern(EvalAnimationMessage.m_Dga(""))
                        .daemon(true)
                        .build()
        );

        // Each wrapper runs its tasks with the SecurityContext of the thread that submitted them,
        // so job code sees the authentication present when the work was handed over.
        DelegatingSecurityContextScheduledExecutorService securityAwareCronScheduler
                = new DelegatingSecurityContextScheduledExecutorService(cronScheduler.asScheduledExecutorService());
        DelegatingSecurityContextExecutorService securityAwareExecutor
                = new DelegatingSecurityContextExecutorService(executor);

        // The factory also receives this instance, before the constructor has finished.
        taskFactory = new JobRunnerFactory(
                Clock.systemUTC(),
                securityAwareCronScheduler,
                securityAwareExecutor,
                logConfig,
                this
        );
    }

    public OnceJob createOnceJob(Project project, String name, Runnable runnable, Duration delay) {
        // Defaults removeWhenDone to true.
        return createOnceJob(project, name, runnable, delay, true);
    }

    public OnceJob createOnceJob(Project project, String name, Runnable runnable, Duration delay, boolean removeWhenDone) {
        return scheduleJob(new OnceJob(project, name, runnable, delay, removeWhenDone));
    }

    public PeriodicJob createPeriodicJob(Project project, String name, Runnable runnable, Duration duration) {
        // Passes a null offset.
        return createPeriodicJob(project, name, runnable, duration, null);
    }

    public PeriodicJob createPeriodicJob(Project project, String name, Runnable runnable, Duration period, Integer offset) {
        return scheduleJob(new PeriodicJob(project, name, runnable, period, offset));
    }

    public FixedDelayJob createFixedDelayJob(Project project, String name, Runnable runnable, Duration delay) {
        return scheduleJob(new FixedDelayJob(project, name, runnable, delay));
    }

    public DailyJob createDailyJob(Project project, String name, Runnable runnable, LocalTime time) {
        // The time is read in the JVM default zone, not UTC; the same holds for monthly jobs.
        return scheduleJob(new DailyJob(project, name, runnable, time));
    }

    public MonthlyJob createMonthlyJob(Project project, String name, Runnable runnable, int dayOfMonth, LocalTime time) {
        return scheduleJob(new MonthlyJob(project, name, runnable, dayOfMonth, time));
    }

    /**
     * Requires the VIEW_JOB authority when called through the Spring proxy.
     */
    @PreAuthorize("hasAuthority('VIEW_JOB')")
    public Collection<JobDto> listJobDtos(String projectId) {
        return jobTasks
                .keySet()
                .stream()
                .filter(j -> j.getProject().getId().equals(projectId))
                .map(job -> {
                    JobDto.Builder builder = JobDto.Builder.newBuilder()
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
                    // Only periodic jobs get the threshold share, with their own period as the
                    // threshold: with a 60 s period it reports the percent of recent successful
                    // runs that took longer than 60,000 ms, and other jobs leave the field null.
                    if(job instanceof PeriodicJob) {
                        PeriodicJob durationJob = (PeriodicJob)job;
                        builder.setPercentageAboveThreshold(job.getPercentageAboveThresholdDuration(durationJob.getPeriod().toMillis()));
                    }
                    return builder.build();
                })
                .sorted(Comparator.comparing(JobDto::getName))
                .collect(Collectors.toList());
    }

    /**
     * Registers a new job or, for a job object already in the map, cancels its runner and
     * schedules it again with that same runner; the job is returned so the create methods can pass
     * it straight back.
     */
    private synchronized <T extends Job> T scheduleJob(T job) {

        // Fails with IllegalStateException once shutdown has begun, so no runner is created after
        // the cancelling loop has run.
        if (stopped) {
            throw new IllegalStateException(AbstractJobRunner.m_vL(""));
        }

        AbstractJobRunner<?> jobRunner = jobTasks.get(job);
        if (jobRunner != null) {
            jobRunner.cancel();
            jobRunner.schedule();
        } else {
            // The runner is scheduled before it is stored, and both steps happen under the lock,
            // so other locked callers never see a half-registered job.
            jobRunner = taskFactory.createRunner(job);
            jobRunner.schedule();
            jobTasks.put(job, jobRunner);
        }

        return job;
    }

    /**
     * Cancels the job's runner and removes it from the map; a job that is not registered, or was
     * already cancelled, is ignored.
     */
    public synchronized void cancelJob(Job record) {
        AbstractJobRunner<?> jobRunner;
        if ((jobRunner = jobTasks.get(record)) != null) {
            jobRunner.cancel();
            jobTasks.remove(record);
        }
    }

    @PreDestroy
    void shutdown() {

        // Unlocked check so that repeated calls return at once without waiting for the lock.
        if (stopped) {
            return;
        }

        synchronized (this) {
            // Checked again under the lock so that two concurrent calls run the shutdown body only
            // once.
            if (stopped) {
                return;
            }
            stopped = true;

            log.info(EvalAnimationMessage.m_Dga(""));
            // cancelJob removes entries while this loop walks the key set, which
            // ConcurrentHashMap's weakly consistent iterator allows.
            jobTasks
                    .keySet()
                    .forEach(this::cancelJob);
        }

        // Delayed one-shot tasks are discarded rather than waited for; the scheduler gets 5 s to
        // end, and if it has not, it is forced and given another 5 s before an error is logged.
        cronScheduler.shutdown(OneShotTasksShutdownPolicy.DISCARD_DELAYED);
        try {
            if (!cronScheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                cronScheduler.shutdownNow();
                if (!cronScheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                    log.error(AbstractJobRunner.m_vL(""));
                }
            }
            // The worker pool gets 10 s to finish running jobs, and if it has not, it is forced
            // and given 10 s more before an error is logged.
            executor.shutdown();
            if (executor.awaitTermination(10, TimeUnit.SECONDS)) {
                return;
            }
            executor.shutdownNow();
            if (executor.awaitTermination(10, TimeUnit.SECONDS)) {
                return;
            }
            log.error(EvalAnimationMessage.m_Dga(""));
        } catch (InterruptedException e) {
            cronScheduler.shutdownNow();
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
