/*
 * Runs a DNP3 outstation side over one TCP server channel. For each configured device, prepare
 * builds a database layout and event buffer sizes from the device's frames. It then adds an
 * outstation with its own command and application handlers, seeds every point with an initial
 * value, enables it and records it with a local state copy by device id. Frame settings fill each
 * point range first, and active variables then override single points. Writes go through one
 * shared writer, and reads run as one scheduled group per device.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.AnalogConfig;
import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.AnalogOutputStatusConfig;
import com.automatak.dnp3.BinaryConfig;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.BinaryOutputStatusConfig;
import com.automatak.dnp3.Channel;
import com.automatak.dnp3.ChannelListener;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.CounterConfig;
import com.automatak.dnp3.DatabaseConfig;
import com.automatak.dnp3.DoubleBinaryConfig;
import com.automatak.dnp3.DoubleBitBinaryInput;
import com.automatak.dnp3.EventBufferConfig;
import com.automatak.dnp3.FrozenCounter;
import com.automatak.dnp3.FrozenCounterConfig;
import com.automatak.dnp3.Outstation;
import com.automatak.dnp3.OutstationChangeSet;
import com.automatak.dnp3.OutstationStackConfig;
import com.automatak.dnp3.enums.DoubleBit;
import com.automatak.dnp3.enums.EventAnalogOutputStatusVariation;
import com.automatak.dnp3.enums.EventAnalogVariation;
import com.automatak.dnp3.enums.EventBinaryOutputStatusVariation;
import com.automatak.dnp3.enums.EventBinaryVariation;
import com.automatak.dnp3.enums.EventCounterVariation;
import com.automatak.dnp3.enums.EventDoubleBinaryVariation;
import com.automatak.dnp3.enums.EventFrozenCounterVariation;
import com.automatak.dnp3.enums.PointClass;
import com.automatak.dnp3.enums.ServerAcceptMode;
import com.automatak.dnp3.enums.StaticAnalogOutputStatusVariation;
import com.automatak.dnp3.enums.StaticAnalogVariation;
import com.automatak.dnp3.enums.StaticBinaryOutputStatusVariation;
import com.automatak.dnp3.enums.StaticBinaryVariation;
import com.automatak.dnp3.enums.StaticCounterVariation;
import com.automatak.dnp3.enums.StaticDoubleBinaryVariation;
import com.automatak.dnp3.enums.StaticFrozenCounterVariation;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;
import com.garritia.mono.communication.protocols.opcua.model.Tree;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.settings.service.IpFilterSettingsService;
import com.garritia.mono.system.logging.SystemService;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Dnp3Communication extends JobBasedService<Dnp3Connection, Dnp3Frame, Dnp3Variable> {

    /**
     * Local copy of each device's point values, keyed by device id and filled in prepare. Each
     * entry is built from the same DatabaseConfig as the outstation stored under that id.
     */
    final Map<String, Dnp3DeviceState> deviceStates = new ConcurrentHashMap<>();

    /**
     * Outstation per device id, stored only after it has been seeded and enabled.
     */
    final Map<String, Outstation> outstations = new ConcurrentHashMap<>();

    /**
     * Created at the start of prepare. It is volatile so that isStarted, which reads it without
     * locking, sees the latest assigned instance.
     */
    volatile Dnp3ChannelManager channelManager;

    final SystemService systemConfig;

    /**
     * Handles lists of set-value requests. It is a Dnp3OutstationWriter built with this instance
     * and is returned by getRequestWriter.
     */
    private final SetValueHandler<Dnp3Variable> requestWriter;

    /**
     * Single-request adapter over requestWriter, returned by getSetValueHandler.
     */
    private final SetValueRequestHandler<Dnp3Variable> singleWriter;

    /**
     * TCP server channel to which every device's outstation is added. It is created in prepare and
     * shut down in clearState.
     */
    private Channel channel;

    /**
     * {@inheritDoc}
     */
    @Override
    protected SetValueRequestHandler<Dnp3Variable> getSetValueHandler() {
        return singleWriter;
    }

    /**
     * Works in two passes: frame-level class and variations go to every point in the range, then
     * each active variable overrides its own point. A null or empty string leaves the earlier
     * value in place. A non-empty string must match an enum constant name exactly, or valueOf
     * throws IllegalArgumentException.
     */
    private void applyBinaryConfig(Dnp3Frame frameConfig, List<BinaryConfig> rangeConfigs) {
        for (BinaryConfig binaryConfig : rangeConfigs) {
            if (frameConfig.getPointClass() != null && !frameConfig.getPointClass().isEmpty()) {
                binaryConfig.clazz = PointClass.valueOf(frameConfig.getPointClass());
            }

            if (frameConfig.getStaticVariation() != null && !frameConfig.getStaticVariation().isEmpty()) {
                binaryConfig.staticVariation = StaticBinaryVariation.valueOf(frameConfig.getStaticVariation());
            }

            if (frameConfig.getEventVariation() != null && !frameConfig.getEventVariation().isEmpty()) {
                binaryConfig.eventVariation = EventBinaryVariation.valueOf(frameConfig.getEventVariation());
            }
        }

        // Only active variables override; inactive ones keep the frame-wide settings.
        List<Dnp3Variable> variables = frameConfig.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList());

        for (Dnp3Variable point : variables) {
            // The variable's start address indexes the frame's sub-list, so it is an offset from
            // the frame start. For example, a frame starting at 10 with a variable at 3 changes
            // database point 13. An offset at or beyond the frame quantity throws
            // IndexOutOfBoundsException.
            BinaryConfig binary = rangeConfigs.get(point.getStartAddress());

            if (point.getPointClass() != null && !point.getPointClass().isEmpty()) {
                binary.clazz = PointClass.valueOf(point.getPointClass());
            }

            if (point.getStaticVariation() != null && !point.getStaticVariation().isEmpty()) {
                binary.staticVariation = StaticBinaryVariation.valueOf(point.getStaticVariation());
            }

            if (point.getEventVariation() != null && !point.getEventVariation().isEmpty()) {
                binary.eventVariation = EventBinaryVariation.valueOf(point.getEventVariation());
            }
        }
    }

    /**
     * Same two-pass scheme as applyBinaryConfig. Frames of type BINARY_OUTPUT and
     * BINARY_OUTPUT_STATUS both arrive here and write into the same boStatus list.
     */
    private void applyBinaryOutputStatusConfig(Dnp3Frame frameConfig, List<BinaryOutputStatusConfig> rangeConfigs) {
        for (BinaryOutputStatusConfig binaryOutputStatusConfig : rangeConfigs) {
            if (frameConfig.getPointClass() != null && !frameConfig.getPointClass().isEmpty()) {
                binaryOutputStatusConfig.clazz = PointClass.valueOf(frameConfig.getPointClass());
            }

            if (frameConfig.getStaticVariation() != null && !frameConfig.getStaticVariation().isEmpty()) {
                binaryOutputStatusConfig.staticVariation = StaticBinaryOutputStatusVariation.valueOf(frameConfig.getStaticVariation());
            }

            if (frameConfig.getEventVariation() != null && !frameConfig.getEventVariation().isEmpty()) {
                binaryOutputStatusConfig.eventVariation = EventBinaryOutputStatusVariation.valueOf(frameConfig.getEventVariation());
            }
        }

        List<Dnp3Variable> variables = frameConfig.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList());

        for (Dnp3Variable point : variables) {
            // Offset from the frame start, as in applyBinaryConfig; the same bounds rule applies.
            BinaryOutputStatusConfig binaryOutputStatus = rangeConfigs.get(point.getStartAddress());

            if (point.getPointClass() != null && !point.getPointClass().isEmpty()) {
                binaryOutputStatus.clazz = PointClass.valueOf(point.getPointClass());
            }

            if (point.getStaticVariation() != null && !point.getStaticVariation().isEmpty()) {
                binaryOutputStatus.staticVariation = StaticBinaryOutputStatusVariation.valueOf(point.getStaticVariation());
            }

            if (point.getEventVariation() != null && !point.getEventVariation().isEmpty()) {
                binaryOutputStatus.eventVariation = EventBinaryOutputStatusVariation.valueOf(point.getEventVariation());
            }
        }
    }

    /**
     * Sizes each point list to the highest start plus quantity among frames of that type, so
     * addresses below a frame's start still take slots. For example, frames at 0 with 10 points
     * and at 20 with 5 points give a size of 25, with slots 10 to 19 left at defaults. A type
     * without frames gets size 0.
     */
    private DatabaseConfig buildDatabaseConfig(Dnp3Device deviceConfig) {
        // Groups frames by type, then keeps each group's largest end address; an empty group maps
        // to 0.
        Map<Dnp3FrameType, Integer> maxAddressMap = deviceConfig.getFrames().stream()
                .collect(Collectors.groupingBy(Dnp3Frame::getType))
                .entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        e -> e.getValue() != null && !e.getValue().isEmpty() ? e.getValue().stream()
                                .map(frame -> frame.getStartAddress() + frame.getQuantity())
                                .max(Comparator.naturalOrder())
                                .orElse(0) : 0));

        // Looks up a type's size and returns 0 when no frame has that type.
        Function<Dnp3FrameType, Integer> sizeGen = t -> maxAddressMap.getOrDefault(t, 0);
        // Output and output-status frames share one list, so that list takes the larger of the two
        // sizes. For example, output-status frames ending at 8 and output frames ending at 12 give
        // 12.
        DatabaseConfig databaseConfig = new DatabaseConfig(
                sizeGen.apply(Dnp3FrameType.BINARY_INPUT),
                sizeGen.apply(Dnp3FrameType.DOUBLE_BIT_BINARY_INPUT),
                sizeGen.apply(Dnp3FrameType.ANALOG_INPUT),
                sizeGen.apply(Dnp3FrameType.COUNTER),
                sizeGen.apply(Dnp3FrameType.FROZEN_COUNTER),
                Math.max(sizeGen.apply(Dnp3FrameType.BINARY_OUTPUT_STATUS), sizeGen.apply(Dnp3FrameType.BINARY_OUTPUT)),
                Math.max(sizeGen.apply(Dnp3FrameType.ANALOG_OUTPUT_STATUS), sizeGen.apply(Dnp3FrameType.ANALOG_OUTPUT))
        );

        // Second pass over the frames. subList gives a view whose index 0 is the frame's start
        // address, so each apply method sees only its own range.
        for (Dnp3Frame frame : deviceConfig.getFrames()) {
            int startAddress = frame.getStartAddress();
            // End is exclusive. A frame ending past the list size cannot happen here, since the
            // sizes above are the largest end per type.
            int endAddress = startAddress + frame.getQuantity();

            // A frame type without a case here is skipped and its range keeps the default
            // settings.
            switch (frame.getType()) {
                case FROZEN_COUNTER:
                    applyFrozenCounterConfig(frame, databaseConfig.frozenCounter.subList(startAddress, endAddress));
                    break;
                case BINARY_INPUT:
                    applyBinaryConfig(frame, databaseConfig.binary.subList(startAddress, endAddress));
                    break;
                case DOUBLE_BIT_BINARY_INPUT:
                    applyDoubleBinaryConfig(frame, databaseConfig.doubleBinary.subList(startAddress, endAddress));
                    break;
                case BINARY_OUTPUT_STATUS:
                case BINARY_OUTPUT:
                    applyBinaryOutputStatusConfig(frame, databaseConfig.boStatus.subList(startAddress, endAddress));
                    break;
                case COUNTER:
                    applyCounterConfig(frame, databaseConfig.counter.subList(startAddress, endAddress));
                    break;
                case ANALOG_INPUT:
                    applyAnalogConfig(frame, databaseConfig.analog.subList(startAddress, endAddress));
                    break;
                case ANALOG_OUTPUT_STATUS:
                case ANALOG_OUTPUT:
                    applyAnalogOutputStatusConfig(frame, databaseConfig.aoStatus.subList(startAddress, endAddress));
                    break;
            }
        }

        return databaseConfig;
    }

    /**
     * Same two-pass scheme as applyBinaryConfig. In addition, a deadband is copied when non-null:
     * first from the frame to the whole range, then from each active variable to its own point.
     */
    private void applyAnalogConfig(Dnp3Frame frameConfig, List<AnalogConfig> rangeConfigs) {
        for (AnalogConfig analogConfig : rangeConfigs) {
            if (frameConfig.getPointClass() != null && !frameConfig.getPointClass().isEmpty()) {
                analogConfig.clazz = PointClass.valueOf(frameConfig.getPointClass());
            }

            if (frameConfig.getStaticVariation() != null && !frameConfig.getStaticVariation().isEmpty()) {
                analogConfig.staticVariation = StaticAnalogVariation.valueOf(frameConfig.getStaticVariation());
            }

            if (frameConfig.getEventVariation() != null && !frameConfig.getEventVariation().isEmpty()) {
                analogConfig.eventVariation = EventAnalogVariation.valueOf(frameConfig.getEventVariation());
            }

            if (frameConfig.getDeadband() != null) {
                analogConfig.deadband = frameConfig.getDeadband();
            }
        }

        List<Dnp3Variable> variables = frameConfig.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList());

        for (Dnp3Variable point : variables) {
            // Offset from the frame start, as in applyBinaryConfig; the same bounds rule applies.
            AnalogConfig analog = rangeConfigs.get(point.getStartAddress());

            if (point.getPointClass() != null && !point.getPointClass().isEmpty()) {
                analog.clazz = PointClass.valueOf(point.getPointClass());
            }

            if (point.getStaticVariation() != null && !point.getStaticVariation().isEmpty()) {
                analog.staticVariation = StaticAnalogVariation.valueOf(point.getStaticVariation());
            }

            if (point.getEventVariation() != null && !point.getEventVariation().isEmpty()) {
                analog.eventVariation = EventAnalogVariation.valueOf(point.getEventVariation());
            }

            if (point.getDeadband() != null) {
                analog.deadband = point.getDeadband();
            }
        }
    }

    /**
     * Same two-pass scheme and deadband handling as applyAnalogConfig. ANALOG_OUTPUT and
     * ANALOG_OUTPUT_STATUS frames both write into the shared aoStatus list.
     */
    private void applyAnalogOutputStatusConfig(Dnp3Frame frameConfig, List<AnalogOutputStatusConfig> rangeConfigs) {
        for (AnalogOutputStatusConfig analogOutputStatusConfig : rangeConfigs) {
            if (frameConfig.getPointClass() != null && !frameConfig.getPointClass().isEmpty()) {
                analogOutputStatusConfig.clazz = PointClass.valueOf(frameConfig.getPointClass());
            }

            if (frameConfig.getStaticVariation() != null && !frameConfig.getStaticVariation().isEmpty()) {
                analogOutputStatusConfig.staticVariation = StaticAnalogOutputStatusVariation.valueOf(frameConfig.getStaticVariation());
            }

            if (frameConfig.getEventVariation() != null && !frameConfig.getEventVariation().isEmpty()) {
                analogOutputStatusConfig.eventVariation = EventAnalogOutputStatusVariation.valueOf(frameConfig.getEventVariation());
            }

            if (frameConfig.getDeadband() != null) {
                analogOutputStatusConfig.deadband = frameConfig.getDeadband();
            }
        }

        List<Dnp3Variable> variables = frameConfig.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList());

        for (Dnp3Variable point : variables) {
            AnalogOutputStatusConfig analogOutputStatus = rangeConfigs.get(point.getStartAddress());

            if (point.getPointClass() != null && !point.getPointClass().isEmpty()) {
                analogOutputStatus.clazz = PointClass.valueOf(point.getPointClass());
            }

            if (point.getStaticVariation() != null && !point.getStaticVariation().isEmpty()) {
                analogOutputStatus.staticVariation = StaticAnalogOutputStatusVariation.valueOf(point.getStaticVariation());
            }

            if (point.getEventVariation() != null && !point.getEventVariation().isEmpty()) {
                analogOutputStatus.eventVariation = EventAnalogOutputStatusVariation.valueOf(point.getEventVariation());
            }

            if (point.getDeadband() != null) {
                analogOutputStatus.deadband = point.getDeadband();
            }
        }
    }

    /**
     * Event buffer size per type is the sum of eventBufferSize over that type's frames, unlike the
     * database sizes, which take a maximum. For example, two binary input frames with 100 and 50
     * give 150.
     */
    private EventBufferConfig buildEventBufferConfig(Dnp3Device deviceConfig) {
        Map<Dnp3FrameType, Integer> eventBufferSizeMap = deviceConfig.getFrames().stream()
                .collect(Collectors.groupingBy(Dnp3Frame::getType))
                .entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        e -> e.getValue() != null && !e.getValue().isEmpty() ? e.getValue().stream()
                                .map(Dnp3Frame::getEventBufferSize)
                                .reduce(Integer::sum)
                                .orElse(Byte.BYTES ^ Byte.BYTES) : 0));

        // Returns 0 for a type with no frames.
        Function<Dnp3FrameType, Integer> sizeGen = t -> eventBufferSizeMap.getOrDefault(t, 0);

        // Output and output-status totals are added together, matching the shared lists in
        // buildDatabaseConfig. For example, 20 and 30 give 50.
        return new EventBufferConfig(
                sizeGen.apply(Dnp3FrameType.FROZEN_COUNTER),
                sizeGen.apply(Dnp3FrameType.BINARY_INPUT),
                sizeGen.apply(Dnp3FrameType.DOUBLE_BIT_BINARY_INPUT),
                sizeGen.apply(Dnp3FrameType.BINARY_OUTPUT_STATUS) + sizeGen.apply(Dnp3FrameType.BINARY_OUTPUT),
                sizeGen.apply(Dnp3FrameType.COUNTER),
                sizeGen.apply(Dnp3FrameType.ANALOG_INPUT),
                sizeGen.apply(Dnp3FrameType.ANALOG_OUTPUT_STATUS) + sizeGen.apply(Dnp3FrameType.ANALOG_OUTPUT)
        );
    }

    /**
     * <p>
     * Constructor for Dnp3Communication.
     * </p>
     *
     * @param jobScheduler                a
     *                                    {@link com.garritia.mono.job.services.JobScheduler} object
     * @param scriptRunner                a
     *                                    {@link com.garritia.mono.script.services.ScriptRunner} object
     * @param logService                  a
     *                                    {@link com.garritia.mono.log.services.LogConfig} object
     * @param variableValueService        a
     *                                    {@link com.garritia.mono.communication.base.services.VariableValueService} object
     * @param loggedVariableValueService  a
     *                                    {@link com.garritia.mono.communication.base.services.LoggedVariableValueService} object
     * @param systemService               a
     *                                    {@link com.garritia.mono.system.logging.SystemService} object
     * @param dnp3Connection              a
     *                                    {@link com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection} object
     */
    public Dnp3Communication(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService, VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, SystemService systemService, Dnp3Connection dnp3Connection) {
        // The base class keeps the connection, which prepare and getJobDefinitions read as the
        // connection field.
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, dnp3Connection);
        this.systemConfig = systemService;

        // Must be assigned before singleWriter is used, because the lambda reads requestWriter
        // each time it runs.
        requestWriter = new Dnp3OutstationWriter(this);
        // Wraps one request in an immutable one-element list, so single and batch writes take the
        // same path.
        singleWriter = r -> requestWriter.handleSetValues(List.of(r));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStarted() {
        // False before prepare creates the manager and whenever the manager reports its channel
        // closed.
        return channelManager != null && channelManager.isChannelOpen();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clearState() {
        // The channel is shut down before its manager. Each step is skipped when prepare never
        // created that object.
        if (channel != null) {
            channel.shutdown();
        }
        if (channelManager != null) {
            channelManager.shutdown();
        }
    }

    /**
     * {@inheritDoc}
     */
    protected SetValueHandler<Dnp3Variable> getRequestWriter() {
        return requestWriter;
    }

    /**
     * Same two-pass scheme as applyAnalogConfig. Deadbands are converted with intValue, so a
     * fractional value such as 2.9 becomes 2.
     */
    private void applyCounterConfig(Dnp3Frame frameConfig, List<CounterConfig> rangeConfigs) {
        for (CounterConfig counterConfig : rangeConfigs) {
            if (frameConfig.getPointClass() != null && !frameConfig.getPointClass().isEmpty()) {
                counterConfig.clazz = PointClass.valueOf(frameConfig.getPointClass());
            }

            if (frameConfig.getStaticVariation() != null && !frameConfig.getStaticVariation().isEmpty()) {
                counterConfig.staticVariation = StaticCounterVariation.valueOf(frameConfig.getStaticVariation());
            }

            if (frameConfig.getEventVariation() != null && !frameConfig.getEventVariation().isEmpty()) {
                counterConfig.eventVariation = EventCounterVariation.valueOf(frameConfig.getEventVariation());
            }

            if (frameConfig.getDeadband() != null) {
                counterConfig.deadband = frameConfig.getDeadband().intValue();
            }
        }

        List<Dnp3Variable> variables = frameConfig.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList());

        for (Dnp3Variable point : variables) {
            // Offset from the frame start, as in applyBinaryConfig; the same bounds rule applies.
            CounterConfig counter = rangeConfigs.get(point.getStartAddress());

            if (point.getPointClass() != null && !point.getPointClass().isEmpty()) {
                counter.clazz = PointClass.valueOf(point.getPointClass());
            }

            if (point.getStaticVariation() != null && !point.getStaticVariation().isEmpty()) {
                counter.staticVariation = StaticCounterVariation.valueOf(point.getStaticVariation());
            }

            if (point.getEventVariation() != null && !point.getEventVariation().isEmpty()) {
                counter.eventVariation = EventCounterVariation.valueOf(point.getEventVariation());
            }

            if (point.getDeadband() != null) {
                counter.deadband = point.getDeadband().intValue();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<ReadGroup> getJobDefinitions() {
        // Builds one read group per device, named after it and using its scan type. The integrity
        // scan interval is 5000 ms when unset. Frames are passed as a method reference rather than
        // a fixed list, and each group gets its own Dnp3ValueReader.
        return connection.getDevices().stream()
                .map(d -> new ReadGroup(this, d.getName(), d.getScanType(), java.time.Duration.ofMillis(d.getIntegrityScanTime() == null ? 5000 : d.getIntegrityScanTime()),
                        d::getFrames, new Dnp3ValueReader(this)))
                .collect(Collectors.toList());
    }

    /**
     * Same two-pass scheme and integer deadband conversion as applyCounterConfig.
     */
    private void applyFrozenCounterConfig(Dnp3Frame frameConfig, List<FrozenCounterConfig> rangeConfigs) {
        for (FrozenCounterConfig frozenCounterConfig : rangeConfigs) {
            if (frameConfig.getPointClass() != null && !frameConfig.getPointClass().isEmpty()) {
                frozenCounterConfig.clazz = PointClass.valueOf(frameConfig.getPointClass());
            }

            if (frameConfig.getStaticVariation() != null && !frameConfig.getStaticVariation().isEmpty()) {
                frozenCounterConfig.staticVariation = StaticFrozenCounterVariation.valueOf(frameConfig.getStaticVariation());
            }

            if (frameConfig.getEventVariation() != null && !frameConfig.getEventVariation().isEmpty()) {
                frozenCounterConfig.eventVariation = EventFrozenCounterVariation.valueOf(frameConfig.getEventVariation());
            }

            if (frameConfig.getDeadband() != null) {
                frozenCounterConfig.deadband = frameConfig.getDeadband().intValue();
            }
        }

        List<Dnp3Variable> variables = frameConfig.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList());

        for (Dnp3Variable point : variables) {
            // Offset from the frame start, as in applyBinaryConfig; the same bounds rule applies.
            FrozenCounterConfig frozenCounter = rangeConfigs.get(point.getStartAddress());

            if (point.getPointClass() != null && !point.getPointClass().isEmpty()) {
                frozenCounter.clazz = PointClass.valueOf(point.getPointClass());
            }

            if (point.getStaticVariation() != null && !point.getStaticVariation().isEmpty()) {
                frozenCounter.staticVariation = StaticFrozenCounterVariation.valueOf(point.getStaticVariation());
            }

            if (point.getEventVariation() != null && !point.getEventVariation().isEmpty()) {
                frozenCounter.eventVariation = EventFrozenCounterVariation.valueOf(point.getEventVariation());
            }

            if (point.getDeadband() != null) {
                frozenCounter.deadband = point.getDeadband().intValue();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void prepare() {
        // Any exception from channel setup or from any device's outstation ends the whole
        // preparation in the catch block below.
        try {
            // Must come first, because the channel is created through this manager and uses its
            // channel listener.
            channelManager = new Dnp3ChannelManager(connection);
            // The channel name is a format template filled with the connection's name and id.
            String channelName = Tree.decodeText("").formatted(connection.getName(), connection.getId());
            String ip = connection.getIp();
            Integer port = connection.getPort();
            ChannelListener channelListener = channelManager.getChannelListener();
            // A single TCP server on the connection's ip and port carries all devices'
            // outstations. CloseExisting means a new client connection replaces the one already
            // open.
            channel = channelManager.getManager().addTCPServer(channelName, 0, ServerAcceptMode.CloseExisting, ip, port, channelListener);

            for (Dnp3Device deviceConfig : connection.getDevices()) {
                DatabaseConfig databaseConfig = buildDatabaseConfig(deviceConfig);
                EventBufferConfig eventBufferConfig = buildEventBufferConfig(deviceConfig);
                // The stack config takes both the layout and the buffer sizes, so both must be
                // built from the device's frames first.
                OutstationStackConfig stackConfig = new OutstationStackConfig(databaseConfig, eventBufferConfig);

                // Sets the link addresses for this device. Setting isMaster to false makes the
                // link act as the outstation side.
                stackConfig.linkConfig.localAddr = deviceConfig.getLocalAddress();
                stackConfig.linkConfig.remoteAddr = deviceConfig.getRemoteAddress();
                stackConfig.linkConfig.isMaster = false;
                // Unsolicited reporting is enabled only for a non-null true flag; null counts as
                // off.
                stackConfig.outstationConfig.allowUnsolicited = deviceConfig.getUnsolicitedEventsFlag() != null && deviceConfig.getUnsolicitedEventsFlag() ? true : false;

                // Each optional limit or timeout overrides the library default only when set. The
                // timeouts are read as milliseconds.
                if (deviceConfig.getMaxControlsPerRequest() != null) {
                    stackConfig.outstationConfig.maxControlsPerRequest = deviceConfig.getMaxControlsPerRequest();
                }

                if (deviceConfig.getSelectTimeoutInMs() != null) {
                    stackConfig.outstationConfig.selectTimeout = Duration.ofMillis(deviceConfig.getSelectTimeoutInMs());
                }

                if (deviceConfig.getSolConfirmTimeoutInMs() != null) {
                    stackConfig.outstationConfig.solConfirmTimeout = Duration.ofMillis(deviceConfig.getSolConfirmTimeoutInMs());
                }

                if (deviceConfig.getUnsolRetryTimeout() != null) {
                    stackConfig.outstationConfig.unsolRetryTimeout = Duration.ofMillis(deviceConfig.getUnsolRetryTimeout());
                }

                // The outstation name is a format template filled with the device's name and id.
                String outstationName = IpFilterSettingsService.unscrambleText("").formatted(deviceConfig.getName(), deviceConfig.getId());
                Dnp3CommandHandler commandHandler = new Dnp3CommandHandler(this, deviceConfig);
                Dnp3OutstationApplication eventHandler = new Dnp3OutstationApplication(this, deviceConfig);
                // The command handler and application are created per device, each with this
                // instance and that device's config.
                Outstation outstation = channel.addOutstation(outstationName, commandHandler, eventHandler, stackConfig);

                // State copy built from the same database config as the outstation, so their point
                // counts agree.
                Dnp3DeviceState temp = new Dnp3DeviceState(databaseConfig);

                // Seeding happens before enable, so the outstation already holds a value for every
                // point when it starts serving.
                populateOutstation(databaseConfig, outstation, temp);
                outstation.enable();

                // Maps are filled only after the outstation is enabled, so lookups by device id
                // find outstations that have already been seeded.
                outstations.put(deviceConfig.getId(), outstation);
                deviceStates.put(deviceConfig.getId(), temp);
            }
        } catch (Exception e) {
            // On failure, stop runs first; then the error is logged and rethrown as a
            // CommunicationException carrying the original cause.
            stop();
            logError(Tree.decodeText(""), e);
            throw new CommunicationException(IpFilterSettingsService.unscrambleText(""), e);
        }
    }

    /**
     * Same two-pass scheme as applyBinaryConfig, for double-bit binary inputs.
     */
    private void applyDoubleBinaryConfig(Dnp3Frame frameConfig, List<DoubleBinaryConfig> rangeConfigs) {
        for (DoubleBinaryConfig doubleBinaryConfig : rangeConfigs) {
            if (frameConfig.getPointClass() != null && !frameConfig.getPointClass().isEmpty()) {
                doubleBinaryConfig.clazz = PointClass.valueOf(frameConfig.getPointClass());
            }

            if (frameConfig.getStaticVariation() != null && !frameConfig.getStaticVariation().isEmpty()) {
                doubleBinaryConfig.staticVariation = StaticDoubleBinaryVariation.valueOf(frameConfig.getStaticVariation());
            }

            if (frameConfig.getEventVariation() != null && !frameConfig.getEventVariation().isEmpty()) {
                doubleBinaryConfig.eventVariation = EventDoubleBinaryVariation.valueOf(frameConfig.getEventVariation());
            }
        }

        List<Dnp3Variable> variables = frameConfig.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList());

        for (Dnp3Variable point : variables) {
            // Offset from the frame start, as in applyBinaryConfig; the same bounds rule applies.
            DoubleBinaryConfig doubleBinary = rangeConfigs.get(point.getStartAddress());

            if (point.getPointClass() != null && !point.getPointClass().isEmpty()) {
                doubleBinary.clazz = PointClass.valueOf(point.getPointClass());
            }

            if (point.getStaticVariation() != null && !point.getStaticVariation().isEmpty()) {
                doubleBinary.staticVariation = StaticDoubleBinaryVariation.valueOf(point.getStaticVariation());
            }

            if (point.getEventVariation() != null && !point.getEventVariation().isEmpty()) {
                doubleBinary.eventVariation = EventDoubleBinaryVariation.valueOf(point.getEventVariation());
            }
        }
    }

    /**
     * Writes an initial value to every point of every type in one change set. Binaries and binary
     * output status get false, and double-bit inputs get DETERMINED_OFF. Counters, frozen
     * counters, analogs and analog output status get 0. All share the same quality and timestamp.
     */
    private void populateOutstation(DatabaseConfig databaseConfig, Outstation outstation, Dnp3DeviceState deviceState) {
        OutstationChangeSet outstation_change_set = new OutstationChangeSet();

        // quality flags: ONLINE
        int quality = 1;
        // One timestamp shared by every seeded point.
        long serverTime = System.currentTimeMillis();

        int pointNumber = 0;
        // pointNumber and i advance together, so points 0 to size minus 1 are updated. A list of
        // size 0 adds nothing.
        for (int i = pointNumber; i < databaseConfig.binary.size(); i++) {
            outstation_change_set.update(new BinaryInput(false, (byte) quality, serverTime), pointNumber++);
        }
        // Byte.BYTES XOR itself is 0, so numbering restarts at 0. Point indices are counted per
        // type, not across types.
        pointNumber = Byte.BYTES ^ Byte.BYTES;
        for (int i = pointNumber; i < databaseConfig.doubleBinary.size(); i++) {
            outstation_change_set.update(new DoubleBitBinaryInput(DoubleBit.DETERMINED_OFF, (byte) quality, serverTime), pointNumber++);
        }
        pointNumber = Byte.BYTES ^ Byte.BYTES;
        for (int i = pointNumber; i < databaseConfig.counter.size(); i++) {
            outstation_change_set.update(new Counter(0, (byte) quality, serverTime), pointNumber++);
        }
        pointNumber = Byte.BYTES ^ Byte.BYTES;
        for (int i = pointNumber; i < databaseConfig.frozenCounter.size(); i++) {
            outstation_change_set.update(new FrozenCounter(0, (byte) quality, serverTime), pointNumber++);
        }
        pointNumber = Byte.BYTES ^ Byte.BYTES;
        for (int i = pointNumber; i < databaseConfig.analog.size(); i++) {
            outstation_change_set.update(new AnalogInput(0, (byte) quality, serverTime), pointNumber++);
        }
        pointNumber = Byte.BYTES ^ Byte.BYTES;
        for (int i = pointNumber; i < databaseConfig.boStatus.size(); i++) {
            outstation_change_set.update(new BinaryOutputStatus(false, (byte) quality, serverTime), pointNumber++);
        }
        pointNumber = Byte.BYTES ^ Byte.BYTES;
        for (int i = pointNumber; i < databaseConfig.aoStatus.size(); i++) {
            outstation_change_set.update(new AnalogOutputStatus(0, (byte) quality, serverTime), pointNumber++);
        }

        // The same change set goes to the outstation and then to deviceState, so both start from
        // identical values.
        outstation.apply(outstation_change_set);
        outstation_change_set.apply(deviceState);
    }
}
