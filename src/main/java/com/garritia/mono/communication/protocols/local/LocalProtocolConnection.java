/*
 * Job-based connection that simulates a protocol with no device behind it: values live only in an
 * in-memory map keyed by (deviceId, frameId), then variable id. Each device becomes a ReadGroup
 * scanned by its scan type and time, reading through a LocalFrameValueReader. Set-value requests
 * go to a LocalSetValueHandler that writes into the same map. toVariableValue is the single place
 * where raw values are converted to the variable's type, for both reads and writes. prepare sets
 * the started flag and clearState clears it.
 */
package com.garritia.mono.communication.protocols.local;

import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.val;

import org.apache.commons.lang3.tuple.Pair;

public class LocalProtocolConnection extends JobBasedService<LocalConnection, LocalFrame, LocalVariable> {

    // (deviceId, frameId) -> variableId -> value
    final Map<Pair<String, String>, Map<String, VariableValue<?>>> variableValues
            = new ConcurrentHashMap<>();

    /**
     * Created once in the constructor and returned for every request.
     */
    private final SetValueRequestHandler<LocalVariable> setValueHandler;
    /**
     * Volatile so isStarted, called from other threads, sees the changes made by prepare and
     * clearState.
     */
    private volatile boolean started = false;

    @SuppressWarnings("java:S107")
    public LocalProtocolConnection(JobScheduler jobScheduler,
                                   ScriptRunner scriptRunner,
                                   LogConfig logService, VariableValueService variableValueService,
                                   LoggedVariableValueService loggedVariableValueService,
                                   LocalConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService,
                loggedVariableValueService, connection);
        // Passes this before construction ends; the handler only stores the reference.
        setValueHandler = new LocalSetValueHandler(this);
    }

    @Override
    protected List<ReadGroup> getJobDefinitions() {
        val localDevices = connection.getDevices().stream();
        // One ReadGroup per device, each with its own reader over this connection's shared map.
        // Scan time is taken as milliseconds, so a scanTime of 1000 gives a one-second interval.
        // device::getFrames is a method reference, so the frames are fetched whenever the group
        // calls it.
        return localDevices.map(device -> new ReadGroup(
                this, device.getName(), device.getScanType(),
                Duration.ofMillis(device.getScanTime()),
                device::getFrames, new LocalFrameValueReader(this)
        )).collect(Collectors.toList());
    }

    @Override
    protected SetValueRequestHandler<LocalVariable> getSetValueHandler() {
        return setValueHandler;
    }

    @Override
    protected void clearState() {
        started = false;
    }

    final VariableValue<?> toVariableValue(LocalVariable variable, Object value, Date date) {
        // Every value goes through toString and is parsed, so a String "5" and a Long 5 convert
        // alike. For example, the default 0L on a FLOAT variable becomes "0", is parsed and
        // narrowed with floatValue. A null value fails at toString.
        switch (variable.getType()) {
            case BOOLEAN: return new BoolVariableValue(DateNumberConverter.parseBoolean(value.toString()), date);
            case INTEGER: return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).intValue(), date);
            case SHORT: return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).shortValue(), date);
            case BYTE: return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).byteValue(), date);
            case FLOAT: return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).floatValue(), date);
            case DOUBLE: return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).doubleValue(), date);
            case LONG:
            // LONG and UNSIGNED_LONG are both stored as a signed long.
            case UNSIGNED_LONG: return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).longValue(), date);
            case STRING: return new StringVariableValue(value.toString(), date);
            // Any type not listed above throws.
            default: throw new IncompatibleClassChangeError();
        }
    }

    @Override
    protected void prepare() {
        started = true;
    }

    @Override
    public boolean isStarted() {
        return started;
    }
}
