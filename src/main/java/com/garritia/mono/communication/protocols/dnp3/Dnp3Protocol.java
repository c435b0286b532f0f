/*
 * Builds and tears down the DNP3 stack objects for one connection. prepare opens a Dnp3Channel and
 * adds one TCP client channel with retry delays taken from the connection. It then adds,
 * configures, scans and enables one master per device, keeping each master in masters by device
 * id. clearState undoes these steps in reverse order: masters, stack channel, Dnp3Channel,
 * executor. The SOE handlers, master applications and the writer all receive this instance, so
 * they share its sink, executor and iinFields.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.Channel;
import com.automatak.dnp3.ChannelRetry;
import com.automatak.dnp3.Header;
import com.automatak.dnp3.IINField;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.MasterStackConfig;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.apache.commons.lang3.tuple.Pair;

/**
 * DNP3 master connection: one master per device on a TCP client channel to the outstation at the connection's
 * address. The integrity and event scans run in the DNP3 stack at the device's scan times; the values they read
 * (and unsolicited events) reach the variables through {@link Dnp3SoeHandler}, commands go out through
 * {@link Dnp3VariableWriter}.
 */
public class Dnp3Protocol extends JobBasedService<Dnp3Connection, Dnp3Frame, Dnp3Variable> {

    /**
     * Keyed by device id. It is filled only in prepare and emptied in clearState.
     */
    final Map<String, Master> masters = new ConcurrentHashMap<>();

    /**
     * Cleared together with the masters in clearState, so its entries never outlive one prepare
     * cycle.
     */
    final Map<String, IINField> iinFields = new ConcurrentHashMap<>();

    /**
     * Bound once to handleValues, so the handlers get a single consumer of variable and value
     * pairs that stays the same across restarts.
     */
    final Consumer<List<Pair<Dnp3Variable, VariableValue<?>>>> sink = this::handleValues;

    /**
     * volatile so that isStarted, called on another thread, sees the channel set in prepare or
     * nulled in clearState.
     */
    volatile Dnp3Channel channel;

    /**
     * A new single-thread executor is created on each prepare. clearState shuts it down but keeps
     * the reference.
     */
    volatile ExecutorService executor;

    private final SetValueRequestHandler<Dnp3Variable> setValueHandler;

    /**
     * The stack channel created through channel's manager. All masters are added to it.
     */
    private Channel dnp3Channel;

    public Dnp3Protocol(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService,
                        VariableValueService variableValueService,
                        LoggedVariableValueService loggedVariableValueService, Dnp3Connection dnp3Connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, dnp3Connection);
        // The writer gets this instance rather than the masters, and prepare never replaces it, so
        // it survives restarts.
        this.setValueHandler = new Dnp3VariableWriter(this);
    }

    @Override
    public boolean isStarted() {
        // Returns false before the first prepare and after clearState, since both leave channel
        // null.
        return channel != null && channel.isOpen();
    }

    @Override
    protected SetValueRequestHandler<Dnp3Variable> getSetValueHandler() {
        return setValueHandler;
    }

    /**
     * The scans run in the stack, so no read jobs.
     */
    @Override
    protected List<ReadGroup> getJobDefinitions() {
        return List.of();
    }

    @Override
    protected void prepare() {
        executor = Executors.newSingleThreadExecutor();
        channel = new Dnp3Channel(connection);
        // A null delay falls back to 1000 ms for the minimum or 60000 ms for the maximum. For
        // example, min null and max 30000 gives a retry window of 1000 to 30000 ms.
        ChannelRetry retry = new ChannelRetry(
                Duration.ofMillis(connection.getMinRetryDelayInMs() == null ? 1000 : connection.getMinRetryDelayInMs()),
                Duration.ofMillis(connection.getMaxRetryDelayInMs() == null ? 60000 : connection.getMaxRetryDelayInMs()));
        // The channel is named "name/id" after the connection. The listener from channel receives
        // the channel's state changes.
        dnp3Channel = channel.getManager().addTCPClient(connection.getName() + "/" + connection.getId(), 0, retry,
                connection.getIp(), connection.getAdapter(), connection.getPort(), channel.getStateListener());

        for (Dnp3Device device : connection.getDevices()) {
            MasterStackConfig stackConfig = new MasterStackConfig();
            stackConfig.linkConfig.isMaster = true;
            stackConfig.linkConfig.localAddr = device.getLocalAddress();
            stackConfig.linkConfig.remoteAddr = device.getRemoteAddress();
            // Boolean.TRUE.equals makes a null flag count as false, so unsolicited responses stay
            // off unless the flag is explicitly true.
            stackConfig.masterConfig.enableUnsol = Boolean.TRUE.equals(device.getUnsolicitedEventsFlag());
            // This and the next three settings are written only when the device supplies a value.
            // A null keeps the MasterStackConfig default.
            if (device.getDisableUnsolicitedOnStartup() != null) {
                stackConfig.masterConfig.disableUnsolOnStartup = device.getDisableUnsolicitedOnStartup();
            }
            if (device.getStartupIntegrityFlag() != null) {
                stackConfig.masterConfig.startupIntegrity = device.getStartupIntegrityFlag();
            }
            if (device.getIntegrityOnEventOverflowIIN() != null) {
                stackConfig.masterConfig.integrityOnEventOverflowIIN = device.getIntegrityOnEventOverflowIIN();
            }
            if (device.getResponseTimeoutInMs() != null) {
                stackConfig.masterConfig.responseTimeout = Duration.ofMillis(device.getResponseTimeoutInMs());
            }

            // Each master gets its own SOE handler and master application, both built with this
            // protocol and the device, so their callbacks know which device they serve.
            Master master = dnp3Channel.addMaster(device.getName() + "/" + device.getId(),
                    new Dnp3SoeHandler(this, device), new Dnp3MasterApplication(this, device), stackConfig);
            // The integrity scan is always added, every 5000 ms when the device gives no time.
            master.addPeriodicScan(Duration.ofMillis(device.getIntegrityScanTime() == null ? 5000 : device.getIntegrityScanTime()),
                    Header.getIntegrity());
            // The event-class scan is added only for a positive interval. Null, 0 or a negative
            // value leaves event data to integrity scans and unsolicited responses.
            if (device.getEventScanTime() != null && device.getEventScanTime() > 0) {
                master.addPeriodicScan(Duration.ofMillis(device.getEventScanTime()), Header.getEventClasses());
            }
            // Enabled only after both scans are registered on the master.
            master.enable();
            // Stored by device id so clearState can reach the master to shut it down.
            masters.put(device.getId(), master);
        }
    }

    @Override
    protected void clearState() {
        // Masters are shut down before the stack channel they were added to.
        masters.values().forEach(Master::shutdown);
        masters.clear();
        iinFields.clear();
        // The null checks let clearState run after a partial prepare or run twice without failing.
        if (dnp3Channel != null) {
            dnp3Channel.shutdown();
            dnp3Channel = null;
        }
        if (channel != null) {
            channel.shutdown();
            channel = null;
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void logWarning(String message) {
        // The warning goes to the logger of the connection's project, tagged with the connection
        // name.
        logService.getProjectLogger(connection.getProject()).warn(connection.getName(), message);
    }
}
