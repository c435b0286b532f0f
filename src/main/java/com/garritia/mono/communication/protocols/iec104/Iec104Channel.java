/*
 * Runs an IEC 60870-5-104 server for one connection and exposes its configured variables to
 * connecting clients. prepare() collects the connection's protocol and data-module options and
 * calls buildDataModel to create an initial value for each active, addressable variable. It then
 * creates the Server with a DataModule and a DiscardAckModule. The server, the data model and the
 * running flag are shared with clearState() and isStarted(): clearState() closes the server and
 * clears the flag. getJobDefinitions() creates one ReadGroup per device, and write requests go to
 * the single handler built in the constructor.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.neoscada.protocol.iec60870.ProtocolOptions;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.DoublePoint;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.QualityInformation;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;
import org.eclipse.neoscada.protocol.iec60870.server.Server;
import org.eclipse.neoscada.protocol.iec60870.server.data.DataModule;
import org.eclipse.neoscada.protocol.iec60870.server.data.DataModuleOptions;
import org.eclipse.neoscada.protocol.iec60870.standin.DiscardAckModule;
import org.eclipse.neoscada.protocol.iec60870.standin.DataModelImpl;
import org.eclipse.neoscada.protocol.iec60870.standin.DataModelImpl.ReadWriteAddress;

public class Iec104Channel extends JobBasedService<Iec104Connection, Iec104Frame,
        Iec104Variable> {

    /**
     * Resolves variable addresses and protocol options for the connection.
     */
    final AddressResolver addressMapper;
    /**
     * Built in prepare() from the connection's devices, holding one map of initial values per
     * device common address; it stays null until prepare() has run.
     */
    DataModelImpl dataModel;
    /**
     * Created only at the end of a successful option and model setup in prepare(), and closed in
     * clearState().
     */
    private Server server;
    /**
     * Volatile so that isStarted(), which may be called from other threads, sees the flag as soon
     * as prepare() or clearState() changes it.
     */
    private volatile boolean running;
    /**
     * Created once in the constructor and returned as-is by getSetValueHandler(), so every write
     * request for this channel shares one handler instance.
     */
    private final SetValueRequestHandler<Iec104Variable> valueWriter;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clearState() {
        // The null check covers clearState() running before prepare() or after prepare() failed
        // before the Server was constructed.
        if (server != null) {
            try {
                server.close();
            } catch (Exception e) {
                // A failure to close is only logged, so the flag below is still cleared.
                logError("", e);
            }
        }
        running = false;
    }

    /**
     * <p>Constructor for Iec104Channel.</p>
     *
     * @param jobScheduler a
     * {@link com.garritia.mono.job.services.JobScheduler} object.
     * @param scriptRunner a {@link ScriptRunner} object.
     * @param logService    a {@link LogService3} object.
     * @param variableValueService    a {@link com.garritia.mono.communication.base.services.VariableValueService} object.
     * @param loggedVariableValueService a
     *   {@link com.garritia.mono.communication.base.services.LoggedVariableValueService}
     *   object.
     * @param connection   a
     *   {@link com.garritia.mono.communication.protocols.iec104.model.Iec104Connection}
     *   object.
     */
    public Iec104Channel(
            JobScheduler jobScheduler,
            ScriptRunner scriptRunner,
            LogConfig logService,
            VariableValueService variableValueService,
            LoggedVariableValueService loggedVariableValueService,
            Iec104Connection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        // The resolver must exist before prepare() runs, because prepare() and buildDataModel both
        // take protocol options and variable addresses from it.
        this.addressMapper = new AddressResolver(connection);
        this.valueWriter = new Iec104SetValueHandler(this);
    }

    /**
     * Walks devices, then frames, then variables, and gives each active variable with a read
     * address a typed initial value whose quality is INVALID. The values are keyed by
     * ReadWriteAddress and registered under the device's common address. For example, a variable
     * with read address 100 and no write address becomes the key (100, 100).
     */
    private DataModelImpl buildDataModel(DataModuleOptions options, int bufferingPeriod) {
        DataModelImpl dataModel = new DataModelImpl(
                options.getBackgroundScanPeriod(), bufferingPeriod);

        for (Iec104Device device : connection.getDevices()) {
            Integer commonAddress = device.getCommonAddress();
            Map<ReadWriteAddress, Value<?>> modelValues = new HashMap<>();

            for (Iec104Frame frame : device.getFrames()) {
                Iec104FrameType type = frame.getType();
                // Read once per frame, so every initial value in the same frame carries the same
                // timestamp.
                long timestamp = System.currentTimeMillis();
                QualityInformation information = QualityInformation.INVALID;

                for (Iec104Variable variable : frame.getVariables()) {
                    // Inactive variables get no entry, so the server has no address for them.
                    if (!variable.getIsActive()) {
                        continue;
                    }

                    Value<?> value;
                    // The frame type fixes the Java type of the initial value. For example, a
                    // SINGLE_POINT variable starts as false and a MEASURED_SHORT variable starts
                    // as (short) 0.
                    switch (type) {
                        case SINGLE_POINT:
                            value = new Value<>(false, timestamp, information);
                            break;
                        case DOUBLE_POINT:
                            value = new Value<>(DoublePoint.INDETERMINATE_OR_INTERMEDIATE, timestamp,
                                    information);
                            break;
                        case MEASURED_DOUBLE:
                            value = new Value<>(0.0, timestamp, information);
                            break;
                        case MEASURED_SHORT:
                            value = new Value<>((short) 0, timestamp, information);
                            break;
                        case MEASURED_FLOAT:
                            value = new Value<>(0f, timestamp, information);
                            break;
                        default:
                            // An unsupported frame type aborts the whole build; prepare() catches
                            // this and rethrows it as a CommunicationException.
                            throw new IllegalArgumentException("");
                    }

                    Integer readAddress = addressMapper.resolveReadAddress(variable);
                    if (readAddress == null) {
                        // A variable without a read address is dropped even though its value was
                        // already created.
                        continue;
                    }
                    Integer writeAddress = addressMapper.resolveWriteAddress(variable);
                    if (writeAddress == null) {
                        // With no separate write address, writes go to the same address that is
                        // read.
                        writeAddress = readAddress;
                    }

                    // Two variables that resolve to the same read/write pair share one HashMap
                    // key, and the later variable overwrites the earlier one.
                    modelValues.put(ReadWriteAddress.of(readAddress, writeAddress), value);
                }
            }

            // Every device is added, including one whose variables all were skipped; in that case
            // its map is empty.
            dataModel.add(commonAddress, modelValues);
        }

        return dataModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void prepare() {
        try {
            ProtocolOptions protocolOptions = addressMapper.getProtocolOptions();
            DataModuleOptions.Builder dataModuleOptionsBuilder = new DataModuleOptions.Builder();
            if (connection.getSpontaneousDuplicates() != null) {
                dataModuleOptionsBuilder.setSpontaneousDuplicates(
                        connection.getSpontaneousDuplicates());
            }
            // Timestamp settings are changed only when the connection explicitly sets false. A
            // null or true value leaves the builder's defaults in place.
            if (connection.getIsWithTimestamps() != null && !connection.getIsWithTimestamps()) {
                dataModuleOptionsBuilder.setFloatsWithTimestamp(connection.getIsWithTimestamps());
                dataModuleOptionsBuilder.setBooleansWithTimestamp(connection.getIsWithTimestamps());
            }
            if (connection.getBackgroundScanPeriod() != null) {
                dataModuleOptionsBuilder.setBackgroundScanPeriod(connection.getBackgroundScanPeriod());
            } else {
                // A missing background scan period becomes 0, and the buffering period below
                // defaults to 0 in the same way.
                dataModuleOptionsBuilder.setBackgroundScanPeriod(0);
            }
            int bufferingPeriod = connection.getBufferingPeriod() != null ? connection.getBufferingPeriod() : 0;
            DataModuleOptions dataModuleOptions = dataModuleOptionsBuilder.build();

            // The model is built from the finished options so that it uses the same background
            // scan period as the DataModule that serves it.
            dataModel = buildDataModel(dataModuleOptions, bufferingPeriod);

            List dataModules = List.of(
                    new DataModule(dataModuleOptions, dataModel),
                    new DiscardAckModule()
            );

            // The server binds to the connection's own IP and port, using the protocol options
            // from the resolver.
            server = new Server(new InetSocketAddress(connection.getIp(), connection.getPort()),
                    protocolOptions, dataModules);

            // Set only after the server object exists, so isStarted() stays false if any earlier
            // step throws.
            running = true;
        } catch (Exception e) {
            // On any failure, stop() runs before the error is logged and rethrown as a
            // CommunicationException, so the caller of prepare() always sees the failure.
            stop();
            logError("", e);
            throw new CommunicationException("", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStarted() {
        return running;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<ReadGroup> getJobDefinitions() {
        // Builds one read job per device. The device's scan time is turned into milliseconds
        // through intValue(). Frames are passed as a method reference, so the group reads the
        // device's frame list when it needs it rather than when it is created. Each group gets its
        // own Iec104FrameValueReader.
        return connection.getDevices().stream()
                .map(iecDevice ->
                        new ReadGroup(
                                this,
                                iecDevice.getName(),
                                iecDevice.getScanType(),
                                Duration.ofMillis(iecDevice.getScanTime().intValue()),
                                iecDevice::getFrames,
                                new Iec104FrameValueReader(this))).collect(Collectors.toList());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SetValueRequestHandler<Iec104Variable> getSetValueHandler() {
        return valueWriter;
    }

}
