/*
 * Turns a Job into the executor that matches its runtime type, giving every executor the clock,
 * scheduler, executor service and job store passed to the factory, plus a ProjectLogger for the
 * job's project. The instanceof checks run in a fixed order and the first match wins, so a job of
 * more than one of these types gets the earlier executor. A job of any other type is rejected with
 * IllegalArgumentException.
 */
package com.garritia.mono.job.scheduler;

import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.job.model.DailyJob;
import com.garritia.mono.job.model.FixedDelayJob;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.model.MonthlyJob;
import com.garritia.mono.job.model.OnceJob;
import com.garritia.mono.job.model.PeriodicJob;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.services.ProjectLogger;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class JobExecutorFactory {


    /**
     * In the fixed-delay, monthly, once and periodic executors, the scheduler only times when a
     * run is submitted here, and the job body runs on this service.
     */
    private final ExecutorService executorService;
    private final JobScheduler jobStore;
    private final LogConfig jobLogService;
    private final Clock clock;
    private final ScheduledExecutorService scheduler;

    public JobExecutor<?> createExecutor(Job job) {

        // The logger is looked up before the type checks, so a null job fails here with
        // NullPointerException and an unsupported job still triggers the lookup.
        ProjectLogger jobLog = jobLogService.getProjectLogger(job.getProject());

        if (job instanceof PeriodicJob) {
            return new PeriodicJobExecutor(clock, scheduler, executorService, jobLog, jobStore,
                    (PeriodicJob) job);
        }

        if (job instanceof FixedDelayJob) {
            return new FixedDelayJobExecutor(clock, scheduler, executorService, jobLog, jobStore, (FixedDelayJob) job);
        }

        if (job instanceof DailyJob) {
            return new ClockBasedJob(clock, scheduler, executorService, jobLog, jobStore, (DailyJob) job);
        }

        if (job instanceof MonthlyJob) {
            return new MonthlyJobExecutor(clock, scheduler, executorService, jobLog,
                    jobStore, (MonthlyJob) job);
        }

        if (job instanceof OnceJob) {
            return new OnceJobExecutor(clock, scheduler, executorService, jobLog,
                    jobStore, (OnceJob) job);
        }

        throw new IllegalArgumentException((DeviceGenerationRequest.decodeString(""
        )));
    }

    public JobExecutorFactory(Clock clock, ScheduledExecutorService scheduler,
                              ExecutorService executorService, LogConfig jobLogService,
                              JobScheduler jobStore) {
        this.clock = clock;
        this.scheduler = scheduler;
        this.executorService = executorService;
        this.jobLogService = jobLogService;
        this.jobStore = jobStore;
    }


}
