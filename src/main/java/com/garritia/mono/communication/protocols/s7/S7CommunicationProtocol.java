/*
 * Links an S7 controller to the base protocol connection's lifecycle through the mokka7 S7Client.
 * doConnect builds an S7Config from the connection settings and opens the client. isConnected and
 * doDisconnect use that same client field. createDeviceScanners makes one scan config per device,
 * reading only frames of supported types through an S7FrameReader. Writes go through one
 * S7ValueWriter, after base validation plus a rule that blocks SYSTEM_INFO frames.
 */
package com.garritia.mono.communication.protocols.s7;

import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.ValidationRule;
import com.garritia.mono.communication.base.services.SetValueValidator;
import com.garritia.mono.communication.base.services.AbstractProtocolConnection;
import com.garritia.mono.communication.base.services.ServiceConfig;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.s7.converters.FrameType;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.job.scheduler.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptExecutionService;
import com.garritia.mono.space.restcontrollers.SpaceController;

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

public class S7CommunicationProtocol extends AbstractProtocolConnection<S7Connection, S7Frame, S7Variable> {
    /**
     * Scanners only read frames of these types; the filter in createDeviceScanners skips any other
     * frame a device defines.
     */
    private static final Collection<FrameType> supportedFrameTypes = Collections.unmodifiableCollection(Arrays
            .asList(FrameType.INPUTS, FrameType.OUTPUTS, FrameType.FLAGS, FrameType.DB,
                    FrameType.COUNTERS, FrameType.TIMERS, FrameType.LOCAL,
                    FrameType.IEC_TIMERS, FrameType.SYSTEM_INFO, FrameType.IEC_COUNTERS,
                    FrameType.SYSTEM_FLAGS, FrameType.ANALOG_INPUTS, FrameType.ANALOG_OUTPUTS,
                    FrameType.PERIPHERAL_INPUTS, FrameType.PERIPHERAL_OUTPUTS));

    /**
     * A single writer serves every write request; it is given this connection when the object is
     * built.
     */
    private final SetValueHandler<S7Variable> variableBinder = new S7ValueWriter(this);


    @Override
    public boolean isConnected() {
        // The null check is needed because client is only assigned in doConnect, so this returns
        // false before the first connect.
        return this.client != null && this.client.isConnected();
    }

    /**
     * Marked volatile so that a client assigned in doConnect is visible to other threads that read
     * this field.
     */
    volatile S7Client client;

    @Override
    protected SetValueValidator createRequestHandlers() {
        // Adds to the base rules instead of replacing them.
        var setValueHandler = super.createRequestHandlers();

        // A request passes only when its variable's frame is not SYSTEM_INFO; the cast assumes
        // every request carries an S7Variable.
        setValueHandler.addRule(new ValidationRule(this,
                (Predicate<SetValueRequest>) r -> ((S7Variable) r.getVariable()).getFrame().getType() != FrameType.SYSTEM_INFO,
                SpaceController.m_BC("")));
        return setValueHandler;
    }

    @Override
    protected List<ServiceConfig> createDeviceScanners() {
        // For example, a device with scan time 500 gets a 500 ms Duration; the frame supplier
        // re-runs the type filter on each call, so it sees the device's current frame list.
        return connection.getDevices().stream().map(device -> new ServiceConfig(this,
                device.getName(),
                device.getScanType(),
                Duration.ofMillis(device.getScanTime().intValue()),
                () -> device.getFrames().stream()
                        .filter(f -> supportedFrameTypes.contains(f.getType())).collect(Collectors.toList()),
                new S7FrameReader(this))).collect(Collectors.toList());
    }

    @Override
    protected void doConnect() {
        try {
            // The connection type is mapped by enum name, so valueOf throws
            // IllegalArgumentException if no ConnectionType has that name; one timeout value fills
            // both timeout arguments.
            S7Config config = new S7Config(
                    ConnectionType.valueOf(connection.getType().name()),
                    connection.getIp(),
                    connection.getPort(),
                    connection.getRack(),
                    connection.getSlot(),
                    connection.getTimeout(),
                    connection.getTimeout()
            );
            // client is assigned before connect, so doDisconnect can still reach it if connect
            // throws.
            this.client = new S7Client(config);
            client.connect();
        } catch (S7Exception e) {
            // Only S7Exception is logged and wrapped here, with the cause kept; other runtime
            // exceptions propagate unchanged.
            logError(FrameSummary.m_SS(""), e);
            throw new CommunicationException(SpaceController.m_BC(""), e);
        }
    }

    @Override
    protected void doDisconnect() {
        // Skips the disconnect when doConnect never created a client.
        if (client != null) client.disconnect();
    }

    @Override
    protected SetValueHandler<S7Variable> getVariableBinder() {
        return this.variableBinder;
    }

    /**
     * All services and the connection settings go to the base class; the connection field used
     * above comes from there.
     */
    public S7CommunicationProtocol(JobScheduler jobScheduler, ScriptExecutionService scriptExecutionService, LogConfig logConfig, VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, S7Connection connection) {
        super(jobScheduler, scriptExecutionService, logConfig, variableValueService, loggedVariableValueService, connection);
    }
}
