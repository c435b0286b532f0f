/*
 * Connects to an S7 PLC through the mokka7 S7Client and plugs that connection into the job-based
 * service framework. prepare opens the client from the connection settings. getJobDefinitions
 * turns each device into a read group whose supported frames an S7FrameReader reads. Set-value
 * requests must pass the validator rule added at construction before the single S7ValueWriter
 * handles them. The client field is the shared state: prepare assigns it, isStarted checks it and
 * clearState disconnects it.
 */
package com.garritia.mono.communication.protocols.s7;

import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.ValidationRule;
import com.garritia.mono.communication.base.services.SetValueValidator;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.converters.FrameType;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.search.model.SearchResult;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.comtel2000.mokka7.S7Client;
import org.comtel2000.mokka7.S7Config;
import org.comtel2000.mokka7.exception.S7Exception;
import org.comtel2000.mokka7.type.ConnectionType;

public class S7Protocol extends JobBasedService<S7Connection, S7Frame, S7Variable> {
    // Frame types that are read by the scan jobs of this protocol
    private static final Collection<FrameType> supportedFrameTypes = Collections.unmodifiableCollection(
            Arrays.asList(FrameType.INPUTS, FrameType.OUTPUTS, FrameType.FLAGS, FrameType.DB,
                    FrameType.COUNTERS, FrameType.TIMERS, FrameType.LOCAL, FrameType.IEC_TIMERS,
                    FrameType.SYSTEM_INFO, FrameType.IEC_COUNTERS, FrameType.SYSTEM_FLAGS, FrameType.ANALOG_INPUTS,
                    FrameType.ANALOG_OUTPUTS, FrameType.PERIPHERAL_INPUTS, FrameType.PERIPHERAL_OUTPUTS));
    /**
     * One writer per protocol, returned by every getSetValueHandler call.
     */
    private final SetValueRequestHandler<S7Variable> variableAccessor = new S7ValueWriter(this);

    /**
     * Volatile so a client assigned by prepare is visible to any thread that later calls isStarted
     * or clearState.
     */
    volatile S7Client client;

    public S7Protocol(JobScheduler scheduler, ScriptRunner scriptRunner, LogConfig logService,
                      VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, S7Connection connection) {
	    super(scheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        createWriteManager();
    }

    @Override
    public boolean isStarted() {
        // False before prepare has assigned a client, and whenever the client reports it is not
        // connected, including after clearState.
        if (client != null && client.isConnected()) {
            return true;
        }
        return false;
    }

    private SetValueValidator createWriteManager() {
        SetValueValidator writeManager = getSetValueValidator();
        // Writing is rejected for variables of SYSTEM_INFO frames
        writeManager.addRule(new ValidationRule(this,
                (Predicate<SetValueRequest<?>>) setValueRequest -> ((S7Variable) setValueRequest.getVariable()).getFrame()
                        .getType() != FrameType.SYSTEM_INFO, JobExecutor.decodeText("")));
        return writeManager;
    }

    /**
     * Logs a warning of this connection (the readers and writers report skipped variables with it).
     */
    public void logWarning(String message) {
        logService.getProjectLogger(connection.getProject()).warn(connection.getName(), message);
    }

    @Override
    protected void clearState() {
        if (client != null) {
            client.disconnect();
        }
    }

    @Override
    protected void prepare() {
        try {
            // The connection type is mapped to mokka7's ConnectionType by constant name, so a name
            // with no matching constant makes valueOf throw IllegalArgumentException, which the
            // catch below does not handle. The one connection timeout fills both timeout
            // arguments.
            S7Config clientConfig = new S7Config(ConnectionType.valueOf(connection.getType().name()),
                    connection.getIp(), connection.getPort(), connection.getRack(), connection.getSlot(),
                    connection.getTimeout(), connection.getTimeout());
            client = new S7Client(clientConfig);
            client.connect();
        } catch (S7Exception ex) {
            // Only S7Exception is caught here; it is logged and then rethrown as
            // CommunicationException with the original exception as its cause.
            logError(SearchResult.decode(""), ex);
            throw new CommunicationException(JobExecutor.decodeText(""), ex);
        }
    }

    @Override
    protected List<ReadGroup> getJobDefinitions() {
        // Builds one ReadGroup per device, scheduled by its scan type and scan time; for example,
        // a scanTime of 500 becomes a 500 ms Duration. The supplier filters the device's frames
        // against supportedFrameTypes again on each call, and each group gets its own
        // S7FrameReader.
        return connection.getDevices().stream().map(device -> new ReadGroup(this, device.getName(),
                    device.getScanType(),
                    Duration.ofMillis(device.getScanTime()), () -> device.getFrames().stream()
                            .filter(frame -> supportedFrameTypes.contains(frame.getType()))
                            .collect(Collectors.toList()),
            new S7FrameReader(this))).collect(Collectors.toList());
    }

    @Override
    protected SetValueRequestHandler<S7Variable> getSetValueHandler() {
        return variableAccessor;
    }

}
