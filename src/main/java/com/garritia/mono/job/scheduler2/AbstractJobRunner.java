package com.garritia.mono.job.scheduler2;

import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.log.services.ProjectLogger;
import com.garritia.mono.sms.model.dataport.StringValueHolder;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.StopWatch;

/**
 * Generic runner for all jobs.
 *
 * @param <T> specific job type
 */
public abstract class AbstractJobRunner<T extends Job> implements Runnable {

    final ScheduledExecutorService scheduler;
    final JobScheduler jobService;
    final ExecutorService executor;
    final ProjectLogger logger;
    final T job;
    final Clock clock;

    AbstractJobRunner(Clock clock,
                      ScheduledExecutorService scheduler,
                      ExecutorService executor,
                      ProjectLogger logger,
                      JobScheduler jobService,
                      T job) {
        this.clock = clock;
        this.scheduler = scheduler;
        this.executor = executor;
        this.logger = logger;
        this.jobService = jobService;
        this.job = job;
    }

    /**
     * Schedules the linked job which arranges how to start it
     */
    public abstract void schedule();

    /**
     * Cancels the linked job
     */
    public abstract void cancel();

    /**
     * Executes the job's runnable. Marks the job as requested before it starts,
     * reports the elapsed time on success, and marks it as failed and logs the
     * root cause on failure.
     */
    @Override
    public void run() {
        job.requested();
        var sw = new StopWatch();
        sw.start();

        try {
            job.getRunnable().run();
            sw.stop();

            job.succeed(sw.getNanoTime());
        } catch (Exception e) {
            job.failed();
            logger.error(job.getName(), StringValueHolder.decode("").formatted(ExceptionUtils.getRootCauseMessage(e)));
        }

    }

    public T getJob() {
        return job;
    }

    public static String decode(Object encoded) {
        String text = (String) encoded;
        char[] chars = new char[text.length()];
        // XOR each character with one of two keys, alternating from the last character backwards
        for (int i = text.length() - 1; i >= 0; i--) {
            int key = (text.length() - 1 - i) % 2 == 0 ? 111 : 75;
            chars[i] = (char) (text.charAt(i) ^ key);
        }
        return new String(chars);
    }

    public static String m_vL(Object input) { return decode(input); }

    public static String xorDecode(Object input) { return decode(input); }
}
