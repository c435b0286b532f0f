/*
 * Base for the executors that time a Job: it holds the clock, schedulers, logger and job store
 * that subclasses use and performs one execution in run. Subclasses decide through schedule and
 * cancel when run is handed to the executor service. A run calls requested, then either succeed
 * with the elapsed nanoseconds or failed with a log entry under the job's name.
 */
package com.garritia.mono.job.scheduler;

import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.ProjectLogger;
import com.garritia.mono.space.SpaceContext;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.StopWatch;

public abstract class JobExecutor<T extends Job> implements Runnable {

    final ScheduledExecutorService scheduler;
    final JobScheduler jobStore;
    final T job;
    final ProjectLogger jobLog;
    final Clock clock;
    final ExecutorService executorService;

    JobExecutor(Clock clock, ScheduledExecutorService scheduler,
                ExecutorService executorService, ProjectLogger jobLog, JobScheduler jobStore,
                T job) {

        this.clock = clock;
        this.scheduler = scheduler;
        this.executorService = executorService;
        this.jobLog = jobLog;
        this.jobStore = jobStore;
        this.job = job;
    }

    /**
     * Decodes a string whose characters were XOR-ed with two alternating keys,
     * starting from the last character.
     */
    public static String decode(Object encoded) {
        int unusedKey = 102;
        // A non-String argument throws ClassCastException and null throws NullPointerException on
        // length(); an empty string gives an empty result.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int evenKey = 52;
        int index = length - 1;
        int oddKey = 10;
        // Works backwards in pairs: for a length of 3, index 2 uses oddKey, index 1 uses evenKey
        // and index 0 uses oddKey, so the last character always gets oddKey; applying the method
        // twice restores the input because XOR with the same key cancels out.
        while (index >= 0) {
            int position = index--;
            chars[position] = (char) (text.charAt(position) ^ oddKey);
            if (index < 0) {
                break;
            }
            position = index--;
            chars[position] = (char) (text.charAt(position) ^ evenKey);
        }
        return new String(chars);
    }

    /**
     * Schedules the job if already not scheduled and not cancelled {@link #cancel()}.
     */
    public abstract void schedule();

    /**
     * Marks the job as cancelled and prevents any future execution.
     */
    public abstract void cancel();

    /**
     * Runs the job immediately by calling {@link Job#getRunnable()} run method.
     */
    @Override
    public void run() {
        job.requested();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        try {
            job.getRunnable().run();
            // Stopping before succeed keeps the reporting call out of the measured time; if the
            // runnable throws, no duration is recorded.
            stopWatch.stop();
            job.succeed(stopWatch.getNanoTime());
        }
        catch (Exception e) {
            job.failed();
            // The root-cause message of the exception is formatted into the logged text, which is
            // filed under the job's name.
            jobLog.error(job.getName(), (SpaceContext.decodeText(""
            )).formatted(ExceptionUtils.getRootCauseMessage(e)));
        }
    }


    public T getJob() {
        return job;
    }

    /**
     * These static methods delegate unchanged to decode.
     */
    public static String decodeMessage(Object input) { return decode(input); }

    public static String decodeString(Object input) { return decode(input); }

    public static String decodeText(Object input) { return decode(input); }

    public static String m_Zo(Object input) { return decode(input); }

    public static String unscrambleText(Object input) { return decode(input); }
}
