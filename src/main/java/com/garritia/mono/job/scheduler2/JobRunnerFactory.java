package com.garritia.mono.job.scheduler2;

import com.garritia.mono.datasource.sql.model.metadata.IndexMetadata;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.job.model.DailyJob;
import com.garritia.mono.job.model.FixedDelayJob;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.job.model.OnceJob;
import com.garritia.mono.job.model.PeriodicJob;
import com.garritia.mono.log.services.LogConfig;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Simple factory for job runners.
 */
public class JobRunnerFactory {

    /**
     * Clock
     */
    private final Clock clock;

    /**
     * Service to schedule
     */
    private final ScheduledExecutorService scheduler;

    /**
     * Service to run on
     */
    private final ExecutorService executor;

    /**
     * Logger
     */
    private final LogConfig loggerFactory;

    /**
     * Remove logic is in the job manager
     */
    private final JobScheduler jobService;

    /**
     * Initializes the factory
     *
     * @param scheduler  used to schedule jobs
     * @param executor   used to run jobs
     * @param jobService used to remove when done
     */
    public JobRunnerFactory(Clock clock,
                            ScheduledExecutorService scheduler,
                            ExecutorService executor,
                            LogConfig loggerFactory,
                            JobScheduler jobService) {
        this.clock = clock;
        this.scheduler = scheduler;
        this.executor = executor;
        this.loggerFactory = loggerFactory;
        this.jobService = jobService;
    }

    /**
     * Creates a runner for the job.
     *
     * @param job to create a runner
     * @return runner for the job
     */
    public AbstractJobRunner<?> createRunner(Job job) {
        var logger = loggerFactory.getProjectLogger(job.getProject());

        if (job instanceof PeriodicJob) return new PeriodicJobRunner(clock, scheduler, executor, logger, jobService, (PeriodicJob) job);
        if (job instanceof FixedDelayJob) return new FixedDelayJobRunner(clock, scheduler, executor, logger, jobService, (FixedDelayJob) job);
        if (job instanceof DailyJob) return new FixedRateJobTask(clock, scheduler, executor, logger, jobService, (DailyJob) job);
        if (job instanceof MonthlyJob) return new MonthlyJobRunner(clock, scheduler, executor, logger, jobService, (MonthlyJob) job);
        if (job instanceof OnceJob) return new OnceJobRunner(clock, scheduler, executor, logger, jobService, (OnceJob) job);

        throw new IllegalArgumentException(IndexMetadata.decode(""));
    }
}
