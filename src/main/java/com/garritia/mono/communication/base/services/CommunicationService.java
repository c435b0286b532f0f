/*
 * Adds the write and read paths to a started connection. setValues refuses to run unless the
 * connection is started. It validates every request before it scales and writes any of them.
 * handleValues copies the read pairs into mutable pairs and passes them through the fixed chain of
 * processors. It then offers them to the log processor and finally saves them. All helpers are
 * built once in the constructor with this connection as their context and live as long as it does.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.exceptions.NotActiveException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * A started connection that reads values from its device and writes values to it.
 * <p>
 * Values read go through scaling, the frame's time offset and the value expressions, are stored as
 * the variables' current values and, where the log settings say so, logged. Values written are
 * validated, scaled back to raw values and handed to the protocol's set value handler.
 *
 * @param <C> connection type
 * @param <V> variable type
 */
public abstract class CommunicationService<C extends Connection<?>, V extends Variable<?, ?, ?>> extends BaseConnection<C, V> {

    /**
     * The helpers receive this while the superclass constructor chain is still running. At that
     * moment fields of the concrete protocol subclass are not yet assigned.
     */
    private final SetValueValidator setValueValidator;
    private final ScalingSetValueHandler scalingSetValueHandler;
    private final List<VariableValueProcessor> processors;
    private final VariableLogProcessor logProcessor;

    protected CommunicationService(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService,
                                   VariableValueService variableValueService,
                                   LoggedVariableValueService loggedVariableValueService, C connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        this.setValueValidator = new SetValueValidator(this);
        this.scalingSetValueHandler = new ScalingSetValueHandler(this);
        // Order matters: values are scaled first, then their time is adjusted, then they go to the
        // variable writer. List.of makes the chain fixed and unmodifiable.
        this.processors = List.of(new ScalingValueProcessor(this), new FrameTimeOffsetAdjuster(this), new VariableWriter(this));
        this.logProcessor = new VariableLogProcessor(this);
    }

    /**
     * This is looked up once per request inside the setValues loop, not cached.
     */
    protected abstract SetValueRequestHandler<V> getSetValueHandler();

    protected SetValueValidator getSetValueValidator() {
        return setValueValidator;
    }

    public void setValue(SetValueRequest<V> request) {
        setValues(List.of(request));
    }

    /**
     * Writes the values; each request is validated before any value is written.
     */
    public void setValues(List<SetValueRequest<V>> requests) {
        if (!isStarted()) {
            throw new NotActiveException("Connection " + connection.getName() + " is not started");
        }
        // All requests are validated first, so a request that fails validation stops the whole
        // batch before anything is written. A failure during the write loop still leaves the
        // earlier requests written.
        requests.forEach(setValueValidator::validate);
        for (SetValueRequest<V> request : requests) {
            // The scaling handler runs first, so the protocol handler receives each request after
            // scaling has been applied.
            scalingSetValueHandler.handle(request);
            getSetValueHandler().handle(request);
        }
    }

    /**
     * Runs the values read through the pipeline, stores them and logs those to be logged.
     */
    public void handleValues(List<Pair<V, VariableValue<?>>> values) {
        // Null or empty input returns without running processors, logging or saving.
        if (values == null || values.isEmpty()) {
            return;
        }
        List<Pair<Variable<?, ?, ?>, VariableValue<?>>> pairs = new ArrayList<>(values.size());
        // The values are copied into MutablePair because processors replace values in place with
        // setValue, as ScalingValueProcessor does. The caller's pairs may not allow that. The
        // caller's list itself is left unchanged.
        values.forEach(pair -> pairs.add(MutablePair.of(pair.getLeft(), pair.getRight())));

        for (VariableValueProcessor processor : processors) {
            try {
                processor.process(pairs);
            } catch (Exception e) {
                logError("Values of connection " + connection.getName() + " could not be processed", e);
                // A processor failure drops the whole batch. No later processor runs, and nothing
                // is logged or saved.
                return;
            }
        }
        // Logging compares with the stored values, so it runs before the new values are stored.
        try {
            logProcessor.consume(pairs);
        } catch (Exception e) {
            // A logging failure is only reported. The values are still saved, so current values
            // stay up to date even when logging fails.
            logError("Values of connection " + connection.getName() + " could not be logged", e);
        }
        // Exceptions from saving are not caught here and reach the caller.
        variableValueService.saveValues(pairs);
    }

    /**
     * Each of these static helpers returns LoggedVariableValueList.xorDecode of its input. They
     * differ only in name.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodePath(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_ox(String input) { return LoggedVariableValueList.xorDecode(input); }
}
