/*
 * Turns a connection's read groups into scheduled jobs. connect runs prepare and then schedules
 * one job per group. Each job filters the group's frames, reads the remaining ones and hands the
 * values to handleValues. disconnect cancels and forgets every job before clearState runs, so
 * resources are released only after the jobs are unscheduled.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A started connection that reads its frames in scheduled jobs, one job per read group (device).
 *
 * @param <C> connection type
 * @param <F> frame type
 * @param <V> variable type
 */
public abstract class JobBasedService<C extends Connection<?>, F extends Frame<?, ?>, V extends Variable<?, ?, ?>> extends CommunicationService<C, V> {

    /**
     * This list is changed only in connect and disconnect. Those run under BaseConnection's
     * synchronized start and stop, so the plain ArrayList is not modified by two threads at once.
     */
    private final List<Job> jobs = new ArrayList<>();

    protected JobBasedService(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService,
                              VariableValueService variableValueService,
                              LoggedVariableValueService loggedVariableValueService, C connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
    }

    /**
     * @return the read groups of the connection, each read on its own schedule
     */
    protected abstract List<ReadGroup> getJobDefinitions();

    /**
     * Opens what the reads need (sockets, sessions); called before the jobs are scheduled.
     */
    protected abstract void prepare() throws Exception;

    /**
     * Releases what {@link #prepare()} opened; called after the jobs are cancelled.
     */
    protected abstract void clearState();

    @Override
    protected void connect() throws Exception {
        prepare();
        for (ReadGroup group : getJobDefinitions()) {
            // Each group gets its own filter object, created anew on every connect. Nothing a
            // filter holds is shared between groups or carried across a restart.
            ScanTimeFilter<F> filter = new ScanTimeFilter<>();
            Runnable task = () -> read(group, filter);
            // The job name joins the connection name and group name with "/", for example "plc1"
            // and "device3" give "plc1/device3".
            String name = connection.getName() + "/" + group.getName();
            // FIXED_DELAY groups get a fixed-delay job. Every other scan type gets the default
            // periodic job.
            Job job = group.getConfig() == ScanType.FIXED_DELAY
                    ? jobScheduler.createFixedDelayJob(connection.getProject(), name, task, group.getTimeout())
                    : jobScheduler.createDefaultPeriodicJob(connection.getProject(), name, task, group.getTimeout());
            // If scheduling a later group throws, the jobs added so far stay in this list. start
            // then calls disconnect, which unschedules them.
            jobs.add(job);
        }
    }

    @Override
    protected void disconnect() {
        // Jobs are unscheduled before clearState, so the resources opened by prepare are released
        // only after the jobs are cancelled.
        jobs.forEach(jobScheduler::unschedule);
        jobs.clear();
        clearState();
    }

    @SuppressWarnings("unchecked")
    private void read(ReadGroup group, ScanTimeFilter<F> filter) {
        try {
            // The supplier's result is cast to Collection<F> without a check. An element of the
            // wrong type fails only when it is used, not here.
            List<F> frames = ((Collection<F>) group.getValueSupplier().get()).stream()
                    .filter(filter)
                    .collect(Collectors.toList());
            // When the filter lets no frame through, no read happens on this run.
            if (frames.isEmpty()) {
                return;
            }
            List<Pair<V, VariableValue<?>>> values = group.getFrameReader().read(frames);
            handleValues(values);
        } catch (Exception e) {
            // Every failure, including one from handleValues, is caught and logged, so no
            // exception leaves the scheduled task.
            logError("Read group " + group.getName() + " could not be read", e);
        }
    }
}
