/*
 * Runs an IEC 60870-5-104 client for one connection, built on the NeoSCADA library and the generic
 * CommunicationService. connect builds a data module and a client. Incoming data passes through a
 * single-thread executor to dataListener, and the client's state changes reach stateListener,
 * which stores the state that isStarted reports. Every task and callback runs under the security
 * context captured when the connector was built. Value writes go through the handler made in the
 * constructor, and disconnect closes the client.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.cluster.model.LeadershipStatus;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.util.List;
import java.util.concurrent.Executors;

import org.eclipse.neoscada.protocol.iec60870.ProtocolOptions;
import org.eclipse.neoscada.protocol.iec60870.asdu.MessageManager;
import org.eclipse.neoscada.protocol.iec60870.client.Client;
import org.eclipse.neoscada.protocol.iec60870.client.AutoConnectClient;
import org.eclipse.neoscada.protocol.iec60870.client.AutoConnectClient.State;
import org.eclipse.neoscada.protocol.iec60870.client.AutoConnectClient.StateListener;
import org.eclipse.neoscada.protocol.iec60870.client.data.DataListener;
import org.eclipse.neoscada.protocol.iec60870.client.data.DataModule;
import org.eclipse.neoscada.protocol.iec60870.client.data.DataModuleOptions;
import org.eclipse.neoscada.protocol.iec60870.client.data.DataProcessor;
import org.eclipse.neoscada.protocol.iec60870.standin.DoubleCommandTime;
import org.eclipse.neoscada.protocol.iec60870.standin.SetPointCommandNormalizedValue;
import org.eclipse.neoscada.protocol.iec60870.standin.SetPointCommandNormalizedValueTime;
import org.eclipse.neoscada.protocol.iec60870.standin.SetPointCommandScaledValueTime;
import org.eclipse.neoscada.protocol.iec60870.standin.SetPointCommandShortFloatingPointTime;
import org.eclipse.neoscada.protocol.iec60870.standin.SingleCommandTime;
import org.springframework.security.concurrent.DelegatingSecurityContextExecutorService;
import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class Iec104ClientConnector extends CommunicationService<Iec104Connection, Iec104Variable> {

    /**
     * Built once from the connection in the constructor, and asked for the protocol options on
     * every connect.
     */
    final AddressResolver optionsProvider;
    /**
     * Holds the client from the latest connect. disconnect closes it but leaves the reference in
     * place.
     */
    AutoConnectClient client;
    /**
     * The listener's body is wrapped so that it runs under the stored security context. The state
     * is always recorded, and a non-null error is also logged. securityContext is declared further
     * down, but it is read only when the listener fires, after construction is complete.
     */
    final StateListener stateListener = (state, error) -> new DelegatingSecurityContextRunnable(() -> {
        this.state = state;
        if (error != null) {
            this.logError(CurrentUser.decode(""), error);
        }
    }, this.securityContext).run();
    /**
     * volatile, so a state written on the listener's thread is seen by isStarted on other threads.
     * It stays null until the first report, which makes isStarted return false.
     */
    private volatile State state;

    /**
     * Only logs the given text as info and does not change the state.
     */
    void setStatus(String status) {
        logInfo(status);
    }
    /**
     * Set in the constructor to a FrameDataListener for this connector, and handed to a new data
     * processor on each connect.
     */
    final DataListener dataListener;

    @Override
    public boolean isStarted() {
        // Only CONNECTED counts as started; any other state, or no report yet, returns false.
        return this.state == State.CONNECTED;
    }

    @Override
    protected synchronized void connect() {
        try {
            ProtocolOptions protocolOptions = this.optionsProvider.getProtocolOptions();
            // Each connect creates its own single-thread executor. Data callbacks therefore run
            // one at a time in the order they are submitted, each under the captured security
            // context.
            var executor = new DelegatingSecurityContextExecutorService(
                    Executors.newSingleThreadExecutor(),
                    this.securityContext);
            var processor = new DataProcessor(executor, this.dataListener);

            var optionBuilder = new DataModuleOptions.Builder();
            // The originator address is set only when configured, and otherwise the builder's own
            // setting stays. byteValue keeps only the low eight bits, so 300 would become 44.
            if (this.connection.getOriginatorAddress() != null) {
                optionBuilder.setCauseSourceAddress(
                        this.connection.getOriginatorAddress().byteValue());
            }

            var module = new DataModule(processor, optionBuilder.build()) {
                // the library (0.4.0) knows no time-tagged nor normalized commands: their stand-ins are made known here
                @Override
                public void initializeClient(Client client, MessageManager manager) {
                    // super runs first so the default setup is in place before the six extra
                    // command classes are registered with the message manager.
                    super.initializeClient(client, manager);
                    List.of(SingleCommandTime.class, DoubleCommandTime.class, SetPointCommandNormalizedValue.class,
                            SetPointCommandNormalizedValueTime.class, SetPointCommandScaledValueTime.class,
                            SetPointCommandShortFloatingPointTime.class).forEach(manager::registerClass);
                }
            };
            // The client targets the connection's IP and port. Its module supplier returns the
            // same module instance on every call, and state changes go to stateListener.
            this.client = new AutoConnectClient(
                    this.connection.getIp(),
                    this.connection.getPort(),
                    protocolOptions,
                    () -> List.of(module),
                    this.stateListener);
        } catch (Exception e) {
            // Closes whatever client the field holds, which after a failure here may be one from
            // an earlier connect. The error is then logged and rethrown wrapped in a
            // CommunicationException, so the caller sees the failure.
            disconnect();
            logError(CurrentUser.decode(""), e);
            throw new CommunicationException(LeadershipStatus.decode(""), e);
        }
    }

    @Override
    protected synchronized void disconnect() {
        // The client is null until the first connect assigns it, so a disconnect before any
        // connect does nothing.
        if (this.client != null) {
            this.client.close();
        }
    }

    /**
     * Read from SecurityContextHolder on the thread that constructs the connector, because
     * instance field initializers run during construction. All executor tasks and listener
     * callbacks later use this same context.
     */
    private final SecurityContext securityContext = SecurityContextHolder
            .getContext();
    private final SetValueRequestHandler<Iec104Variable> setValueHandler;

    @Override
    protected SetValueRequestHandler<Iec104Variable> getSetValueHandler() {
        // Returns the Iec104CommandWriter made in the constructor, and the same instance serves
        // every call.
        return this.setValueHandler;
    }

    public Iec104ClientConnector(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService,
            VariableValueService variableValueService,
            LoggedVariableValueService loggedVariableValueService, Iec104Connection communicationConnection) {
        // The three helpers below are created once, after the base constructor has run. Each
        // receives either this connector or its connection.
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService,
                communicationConnection);
        this.dataListener = new FrameDataListener(this);
        this.optionsProvider = new AddressResolver(communicationConnection);
        this.setValueHandler = new Iec104CommandWriter(this);
    }
}
