/*
 * Runs an IEC 61850 connection as scheduled per-device read jobs over a ServerModel that
 * subclasses supply. Each run of a job first reconnects when a reconnect was flagged or the
 * connection reports not started, then reads the frames its filter lets through and passes the
 * values to handleValues. stop() raises isShuttingDown before cancelling the jobs, and the lock on
 * this instance orders start, stop and the reconnect check.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.FcModelNode;
import com.beanit.iec61850bean.SclParser;
import com.beanit.iec61850bean.ServerModel;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.ScanTimeFilter;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A started IEC 61850 connection, client ({@link Iec61850Service}) or server ({@link Iec61850Server}).
 * <p>
 * {@link #connect()} opens the association (client) or starts the server; each device is then read
 * in its own scheduled job, frame by frame (a frame is a logical node of the server model). Values set
 * by the program are written into the server model through {@link Iec61850ValueWriter}.
 */
public abstract class Iec61850Connection2 extends CommunicationService<Iec61850Connection, Iec61850Variable> {
    private static final Logger logger = LoggerFactory.getLogger(Iec61850Connection2.class);

    protected final FileInfoService fileInfoService;

    /**
     * Built once per connection with this instance and returned as-is by getSetValueHandler, so
     * every set-value request goes through the same Iec61850ValueWriter.
     */
    private final SetValueRequestHandler<Iec61850Variable> setValueHandler = new Iec61850ValueWriter(this);

    /**
     * One scheduled job per device, filled by start() and emptied by resetState(); both are
     * synchronized, so the list changes only under this instance's lock.
     */
    private final List<Job> jobs = new ArrayList<>();

    // The model that writes of remote clients are applied to (the model this connection reads)
    volatile ServerModel serverModelInternal;

    // True while the connection is being stopped on purpose
    volatile boolean isShuttingDown;

    // True when the server stopped listening unexpectedly and is to be started again
    private volatile boolean reconnectPending;

    protected Iec61850Connection2(JobScheduler jobScheduler,
                                  ScriptRunner scriptRunner,
                                  LogConfig logService,
                                  VariableValueService variableValueService,
                                  LoggedVariableValueService loggedVariableValueService,
                                  FileInfoService fileInfoService,
                                  Iec61850Connection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        this.fileInfoService = fileInfoService;
    }

    /**
     * @return the server model the frames are read from
     */
    protected abstract ServerModel getServerModel();

    /**
     * Starts the server side; the client side opens its association in {@link #connect()} instead.
     */
    protected void startServer() {
    }

    protected void stopServer() {
    }

    /**
     * Reads the values of a node; the server side's own model is always current.
     */
    protected void readNode(FcModelNode node) throws Exception {
    }

    /**
     * Writes a node whose values were set by the program.
     */
    protected void writeNode(FcModelNode node) throws Exception {
        // By default a program write goes straight to updateValue, which does nothing in this
        // class; subclasses override one or both.
        updateValue(node);
    }

    /**
     * Hands a value set by the program to the server's clients.
     */
    protected void updateValue(FcModelNode node) throws Exception {
    }

    protected void onNodeUpdate(FcModelNode node) throws Exception {
    }

    /**
     * False in this class, and isRunning and isStarted both resolve through it, so only a subclass
     * that overrides it can make the connection count as started.
     */
    public boolean isConnected() {
        return false;
    }

    public boolean isRunning() {
        return isConnected();
    }

    @Override
    public boolean isStarted() {
        return isRunning();
    }

    @Override
    protected void connect() {
        startServer();
    }

    @Override
    protected void disconnect() {
        stopServer();
    }

    /**
     * Returns at once if already started. Both flags are cleared before super.start() so a restart
     * after stop() neither keeps returning early nor reconnects at once. Each device gets its own
     * filter and reader, so scan-time state is never shared between devices. A job is named
     * connection name, slash, device name (Line1/Relay3), runs every scanTime milliseconds (500
     * gives 500 ms), and uses fixed delay only for FIXED_DELAY, the default periodic job for any
     * other scan type, null included.
     */
    @Override
    public synchronized void start() {
        if (isStarted()) {
            return;
        }
        isShuttingDown = false;
        reconnectPending = false;
        super.start();
        serverModelInternal = getServerModel();
        for (Iec61850Device device : connection.getDevices()) {
            ScanTimeFilter<Iec61850Frame> filter = new ScanTimeFilter<>();
            Iec61850FrameReader reader = new Iec61850FrameReader(this);
            Runnable task = () -> readDevice(device, filter, reader);
            String name = connection.getName() + "/" + device.getName();
            Duration period = Duration.ofMillis(device.getScanTime());
            jobs.add(device.getScanType() == ScanType.FIXED_DELAY
                    ? jobScheduler.createFixedDelayJob(connection.getProject(), name, task, period)
                    : jobScheduler.createDefaultPeriodicJob(connection.getProject(), name, task, period));
        }
    }

    @Override
    public synchronized void stop() {
        // Raised first, so a job that enters its locked check afterwards returns without
        // reconnecting; a read already past that check runs outside the lock and can still finish
        // after stop() returns.
        isShuttingDown = true;
        resetState();
        super.stop();
    }

    /**
     * Cancels the read jobs.
     */
    protected synchronized void resetState() {
        // Clearing after unscheduling keeps a later start() from adding to old jobs or
        // unscheduling them again.
        jobs.forEach(jobScheduler::unschedule);
        jobs.clear();
    }

    /**
     * The lock covers only the shutdown check and the reconnect, so frame reads are not serialized
     * by it. After connect() the model is reloaded into serverModelInternal. Nothing is read when
     * no frame passes the filter. Any exception is logged with the device name and not rethrown,
     * so it never reaches the scheduler.
     */
    private void readDevice(Iec61850Device device, ScanTimeFilter<Iec61850Frame> filter, Iec61850FrameReader reader) {
        try {
            synchronized (this) {
                if (isShuttingDown) {
                    return;
                }
                if (reconnectPending || !isStarted()) {
                    reconnectPending = false;
                    connect();
                    serverModelInternal = getServerModel();
                }
            }
            List<Iec61850Frame> frames = device.getFrames().stream().filter(filter).collect(Collectors.toList());
            if (!frames.isEmpty()) {
                handleValues(reader.read(frames));
            }
        } catch (Exception e) {
            logError("Device " + device.getName() + " could not be read", e);
        }
    }

    /**
     * Called when the server stopped listening while the connection was not being stopped.
     */
    void handleListeningStopped() {
        // Only logs and stops the server; it does not flag a reconnect, which markForReconnect
        // does separately.
        logWarn("Server stopped listening");
        stopServer();
    }

    /**
     * The next scan starts the connection again.
     */
    void markForReconnect() {
        reconnectPending = true;
    }

    /**
     * @return the server model values set by the program are written into
     */
    ServerModel getServerModelForExternalUse() {
        // Calls getServerModel() on every use instead of returning serverModelInternal, so it may
        // differ from the model set at the last start or reconnect.
        return getServerModel();
    }

    /**
     * Writes an attribute set by the program to the server (client side) or to the server's clients (server side).
     */
    void updateServerModelForInternalUse(FcModelNode attribute) throws Exception {
        // The node is written first, then onNodeUpdate runs; an exception from writeNode skips
        // onNodeUpdate.
        writeNode(attribute);
        onNodeUpdate(attribute);
    }

    /**
     * @return the server model of the connection's SCL file (the one at the connection's server model index)
     */
    protected ServerModel loadServerModelFromScl() throws Exception {
        // Uses the connection's attached SCL file when present, otherwise fetches it by sclFileId
        // through getFileInfoOrThrow. Try-with-resources closes the stream even when parsing
        // fails. A null index picks the first model; an index at or past the model count, such as
        // 2 for a file with two models, throws IndexOutOfBoundsException.
        FileInfo sclFile = connection.getSclFile() != null
                ? connection.getSclFile() : fileInfoService.getFileInfoOrThrow(connection.getSclFileId());
        try (InputStream in = fileInfoService.downloadByRelativePath(sclFile.getRelativePath())
                .getResource().getInputStream()) {
            List<ServerModel> models = SclParser.parse(in);
            int index = connection.getServerModelIndex() == null ? 0 : connection.getServerModelIndex();
            return models.get(index);
        }
    }

    protected ServerModel createServerModel() throws Exception {
        return loadServerModelFromScl();
    }

    @Override
    protected SetValueRequestHandler<Iec61850Variable> getSetValueHandler() {
        return setValueHandler;
    }

    /**
     * Goes to both the class logger and the project log, whereas logDebug writes only to the class
     * logger.
     */
    public void logWarn(String message) {
        logger.warn("{}: {}", connection.getName(), message);
        logService.getProjectLogger(connection.getProject()).warn(connection.getName(), message);
    }

    public void logDebug(String message) {
        logger.debug("{}: {}", connection.getName(), message);
    }

    void logDebugMessage(String message) {
        logDebug(message);
    }
}
