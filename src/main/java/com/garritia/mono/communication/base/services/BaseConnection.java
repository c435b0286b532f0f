/*
 * Base of a running connection. It holds the scheduler, script runner, log config and value
 * services that protocol code uses. It wraps the subclass's connect and disconnect in start and
 * stop methods that lock the same monitor. A failed connect is written to both SLF4J and the
 * project log. disconnect then runs to release whatever was opened halfway before a
 * CommunicationException is thrown. The static xorDecode delegates at the end share no state with
 * the instance.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A started connection: the services it works with, its start and stop, and its log.
 *
 * @param <C> connection type
 * @param <V> variable type
 */
public abstract class BaseConnection<C extends Connection<?>, V extends Variable<?, ?, ?>> {
    private static final Logger logger = LoggerFactory.getLogger(BaseConnection.class);

    /**
     * These are public and final, set once by the constructor and readable by any code that holds
     * the connection.
     */
    public final JobScheduler jobScheduler;
    public final ScriptRunner scriptRunner;
    public final LogConfig logService;
    public final VariableValueService variableValueService;
    public final LoggedVariableValueService loggedVariableValueService;
    public final C connection;

    protected BaseConnection(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService,
                             VariableValueService variableValueService,
                             LoggedVariableValueService loggedVariableValueService, C connection) {
        this.jobScheduler = jobScheduler;
        this.scriptRunner = scriptRunner;
        this.logService = logService;
        this.variableValueService = variableValueService;
        this.loggedVariableValueService = loggedVariableValueService;
        this.connection = connection;
    }

    public C getConnection() {
        return connection;
    }

    /**
     * Opens the connection; does nothing when it is already started.
     */
    public synchronized void start() {
        // start and stop are both synchronized on this object. So two starts cannot both reach
        // connect, and a start cannot overlap a stop.
        if (isStarted()) {
            return;
        }
        try {
            connect();
        } catch (Exception e) {
            logError("Connection " + connection.getName() + " could not be started", e);
            // Because this runs after connect fails at any point, subclasses' disconnect must cope
            // with a connection that was only partly opened.
            disconnect();
            // Whatever connect threw stays attached as the cause. The caller always sees a
            // CommunicationException.
            throw new CommunicationException("Connection " + connection.getName() + " could not be started", e);
        }
    }

    /**
     * Closes the connection.
     */
    public synchronized void stop() {
        // No isStarted check is made, so stopping an already stopped connection still calls
        // disconnect. disconnect must therefore tolerate repeated calls.
        disconnect();
    }

    public abstract boolean isStarted();

    protected abstract void connect() throws Exception;

    protected abstract void disconnect();

    public void logInfo(String message) {
        logger.info("{}: {}", connection.getName(), message);
        logService.getProjectLogger(connection.getProject()).info(connection.getName(), message);
    }

    public void logError(String message, Throwable e) {
        logger.error("{}: {}", connection.getName(), message, e);
        // When e or its message is null, the project log gets only the message. Otherwise the
        // exception message is appended, so "read failed" with "timeout" gives "read failed:
        // timeout". SLF4J always receives e itself, stack trace included.
        String text = e == null || e.getMessage() == null ? message : message + ": " + e.getMessage();
        logService.getProjectLogger(connection.getProject()).error(connection.getName(), text);
    }

    /**
     * Each of these static helpers returns LoggedVariableValueList.xorDecode of its input
     * unchanged. They differ only in name.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_cS(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String readKey(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscrambleString(String input) { return LoggedVariableValueList.xorDecode(input); }
}
