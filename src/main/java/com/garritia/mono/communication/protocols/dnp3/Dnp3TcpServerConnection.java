/*
 * Runs a DNP3 outstation server over TCP for one configured connection and exposes each device's
 * frames as outstation points. startConnection opens one TCP server channel through a
 * Dnp3ChannelManager. For every device it then sizes and configures a point database from the
 * device's frames, adds an outstation with its command handler and application callbacks, seeds
 * every point with a starting value and enables it. The outstations and their local Dnp3Database
 * mirrors are kept in maps keyed by device id. Writes go through one Dnp3OutstationWriter, scans
 * run as one ServiceConfig per device, and stopConnection shuts down the channel and then the
 * manager.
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
import com.garritia.mono.communication.base.services.AbstractProtocolConnection;
import com.garritia.mono.communication.base.services.VariableWriter;
import com.garritia.mono.communication.base.services.ServiceConfig;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.dnp3.converters.Dnp3FrameType;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.job.scheduler.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.project.model.ConnectionClone;
import com.garritia.mono.script.services.ScriptExecutionService;
import com.garritia.mono.system.monitor.SystemMessages;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Dnp3TcpServerConnection extends
  AbstractProtocolConnection<Dnp3Connection, Dnp3Frame, Dnp3Variable> {

  /**
   * Assigned in startConnection and read by isActive. It is volatile so that a thread calling
   * isActive sees a manager created on another thread. It stays null until the first start.
   */
  volatile Dnp3ChannelManager manager;
  /**
   * Local mirrors of each outstation's point values, keyed by device id. An entry is added only
   * after that device's outstation has been enabled.
   */
  final Map<String, Dnp3Database> databases = new ConcurrentHashMap<>();
  /**
   * Outstation per device id, filled in the same loop iteration as databases.
   */
  final Map<String, Outstation> outstations = new ConcurrentHashMap<>();
  /**
   * Receives this connection at construction and also backs the single-value writer below.
   */
  private final VariableWriter<Dnp3Variable> batchWriter;
  final SystemMessages systemContext;
  /**
   * The single TCP server channel that every device outstation is added to. It is null until
   * startConnection reaches addTCPServer.
   */
  private Channel channel;
  private final SetValueHandler<Dnp3Variable> writer;

  public Dnp3TcpServerConnection(JobScheduler jobScheduler,
      ScriptExecutionService scriptExecutionService, LogConfig logConfig,
      VariableValueService variableValueService,
      LoggedVariableValueService loggedVariableValueService,
      SystemMessages systemContext, Dnp3Connection connection) {
    super(jobScheduler, scriptExecutionService, logConfig, variableValueService,
        loggedVariableValueService, connection);
    this.systemContext = systemContext;
    this.batchWriter = new Dnp3OutstationWriter(this);
    // A single write request is wrapped in a one-element list, so single writes and batch writes
    // take the same path.
    this.writer = request -> this.batchWriter.setValues(List.of(request));
  }

  @Override
  public boolean isActive() {
    // Reports the channel's open state as tracked by the manager. The manager is only set once
    // startConnection has run.
    return manager.isChannelOpen();
  }

  @Override
  protected VariableWriter<Dnp3Variable> getBatchWriter() {
    return batchWriter;
  }

  @Override
  protected void startConnection() {
    try {
      // The manager has to exist first, because addTCPServer is called on its underlying manager
      // and reports channel state to the manager's listener.
      manager = new Dnp3ChannelManager(this.connection);
      // The channel id is built by formatting the connection's name and id into a template.
      String channelId = BrokerProperties.decodeString("")
          .formatted(this.connection.getName(), this.connection.getId());
      // Listens on the connection's ip and port. With CloseExisting, a newly accepted client
      // replaces the one already connected.
      channel = this.manager.getManager().addTCPServer(channelId,
          0, ServerAcceptMode.CloseExisting,
          this.connection.getIp(), this.connection.getPort(),
          manager.getChannelListener());

      // Each device becomes its own outstation on the shared channel, told apart by its link
      // addresses.
      for (var device : connection.getDevices()) {
        DatabaseConfig config = createDatabaseConfig(device);
        EventBufferConfig eventBuffers = createEventBufferConfig(device);
        OutstationStackConfig stackConfig = new OutstationStackConfig(config,
            eventBuffers);

        // The local address is this outstation's own, and the remote address is the master it
        // answers. Setting isMaster to false puts the link layer in the outstation role.
        stackConfig.linkConfig.localAddr = device.getLocalAddress();
        stackConfig.linkConfig.remoteAddr = device.getRemoteAddress();
        stackConfig.linkConfig.isMaster = false;
        // Unsolicited reporting is allowed only when the flag is Boolean TRUE. A null flag counts
        // as false.
        stackConfig.outstationConfig.allowUnsolicited =
            device.getUnsolicitedEventsFlag() != null && device.getUnsolicitedEventsFlag();
        // Each optional setting is applied only when it is set. A null value leaves the library
        // default in place.
        if (device.getMaxControlsPerRequest() != null) {
          stackConfig.outstationConfig.maxControlsPerRequest = device.getMaxControlsPerRequest();
        }

        if (device.getSelectTimeoutInMs() != null) {
          stackConfig.outstationConfig.selectTimeout = Duration.ofMillis(device.getSelectTimeoutInMs());
        }

        if (device.getSolConfirmTimeoutInMs() != null) {
          stackConfig.outstationConfig.solConfirmTimeout = Duration.ofMillis(device.getSolConfirmTimeoutInMs());
        }

        // This value is also read as milliseconds, like the other two timeouts.
        if (device.getUnsolRetryTimeout() != null) {
          stackConfig.outstationConfig.unsolRetryTimeout = Duration.ofMillis(device.getUnsolRetryTimeout());
        }

        // The stack name is formatted from the device name and id.
        var stackName = ConnectionClone.decodeString("").formatted(device.getName(), device.getId());

        // The command handler and the application callbacks each receive this connection and this
        // device, so their behaviour is bound to one device.
        Outstation outstation = channel.addOutstation(stackName,
            new Dnp3OutstationCommandHandler(this, device),
            new Dnp3OutstationApplication(this, device), stackConfig);

        // The mirror is given the same DatabaseConfig as the outstation stack.
        var database = new Dnp3Database(config);
        // Starting values are applied before enable, so they are already in place when the
        // outstation starts serving.
        initializeOutstation(config, outstation, database);

        outstation.enable();

        // A device is registered only after its outstation is enabled. A device whose setup throws
        // earlier gets no entry.
        outstations.put(device.getId(), outstation);
        databases.put(device.getId(), database);
      }

    } catch (Exception e) {
      // Any failure lands here: a string that names no enum constant in valueOf, a variable
      // address outside its frame, or a channel error. The handler tears down what was opened,
      // logs the error and rethrows it as CommunicationException.
      this.disconnect();
      this.logError(BrokerProperties.decodeString(""), e);
      throw new CommunicationException(ConnectionClone.decodeString(""), e);
    }
  }

  @Override
  protected void stopConnection() {
    // The null checks let stop run before any start, or after startConnection failed partway. The
    // channel is shut down before the manager that created it.
    if (this.channel != null) {
      this.channel.shutdown();
    }
    if (this.manager != null) {
      this.manager.shutdown();
    }
  }

  /**
   * Sizes each point type of the device's database, then applies every frame's settings to its own
   * address range. The size for a type is the highest end address among that type's frames. For
   * example, analog frames at start 0 with quantity 10 and at start 20 with quantity 5 give
   * max(10, 25) = 25 analog points, indexes 0 to 24, and addresses 10 to 19 keep default settings.
   * Every frame needs a non-null type, because groupingBy rejects a null key.
   */
  private DatabaseConfig createDatabaseConfig(Dnp3Device device) {

    // highest address (start + quantity) per frame type
    Map<Dnp3FrameType, Integer> maxVariables = device.getFrames().stream()
        .collect(Collectors.groupingBy(Dnp3Frame::getType)).entrySet().stream()
        .collect(Collectors.toMap(Map.Entry::getKey, e -> {
          // The guard returns 0 points for a null or empty group.
          if (e.getValue() == null || e.getValue().isEmpty()) {
            return 0;
          }
          return e.getValue().stream()
            .map(f -> f.getStartAddress() + f.getQuantity())
            .max(Comparator.naturalOrder()).orElse(0);
        }));

    // A frame type the device has no frames for falls back to 0 points.
    Function<Dnp3FrameType, Integer> getFrameMaxValue = t -> maxVariables.getOrDefault(t, 0);

    // The arguments are passed in this type order: binary, double binary, analog, counter, frozen
    // counter, binary output status, analog output status.
    DatabaseConfig databaseConfig = new DatabaseConfig(
        getFrameMaxValue.apply(Dnp3FrameType.BINARY),
        getFrameMaxValue.apply(Dnp3FrameType.DOUBLE_BINARY),
        getFrameMaxValue.apply(Dnp3FrameType.ANALOG),
        getFrameMaxValue.apply(Dnp3FrameType.COUNTER),
        getFrameMaxValue.apply(Dnp3FrameType.FROZEN_COUNTER),
        getFrameMaxValue.apply(Dnp3FrameType.BINARY_OUTPUT_STATUS),
        getFrameMaxValue.apply(Dnp3FrameType.ANALOG_OUTPUT_STATUS));

    // Each frame gets a live view of its own slice [start, start + quantity) of the config list,
    // so the configure methods edit the database config in place. For example, start 20 with
    // quantity 5 gives subList(20, 25). Where frames overlap, the frame processed later sets the
    // shared entries last.
    for (Dnp3Frame frame : device.getFrames()) {
      int startAddress = frame.getStartAddress();
      int endAddress = startAddress + frame.getQuantity();
      switch (frame.getType()) {
        case BINARY:
          configureBinary(frame, databaseConfig.binary
            .subList(startAddress, endAddress));
          break;
        case FROZEN_COUNTER:
          configureFrozenCounter(frame, databaseConfig.frozenCounter
            .subList(startAddress, endAddress));
          break;
        case DOUBLE_BINARY:
          configureDoubleBinary(frame, databaseConfig.doubleBinary
            .subList(startAddress, endAddress));
          break;
        case COUNTER:
          configureCounter(frame, databaseConfig.counter
            .subList(startAddress, endAddress));
          break;
        case ANALOG:
          configureAnalog(frame, databaseConfig.analog
            .subList(startAddress, endAddress));
          break;
        case BINARY_OUTPUT_STATUS:
          configureBinaryOutputStatus(frame, databaseConfig.boStatus
            .subList(startAddress, endAddress));
          break;
        case ANALOG_OUTPUT_STATUS:
          configureAnalogOutputStatus(frame, databaseConfig.aoStatus
            .subList(startAddress, endAddress));
          break;
      }
    }
    return databaseConfig;
  }

  /**
   * Applies settings in two layers. First the frame-level point class and variations go to every
   * point in the slice, then each active variable overrides its own point. A non-blank string must
   * be an exact enum constant name, otherwise valueOf throws IllegalArgumentException and
   * startConnection fails. A null or empty value leaves the earlier layer or the library default
   * unchanged.
   */
  private void configureBinary(Dnp3Frame frame,
      List<BinaryConfig> frameConfigs) {

    for (BinaryConfig config : frameConfigs) {
      if (frame.getPointClass() != null && !frame.getPointClass().isEmpty()) {
        config.clazz = PointClass.valueOf(frame.getPointClass());
      }
      if (frame.getStaticVariation() != null && !frame.getStaticVariation()
        .isEmpty()) {
        config.staticVariation =
          StaticBinaryVariation.valueOf(frame.getStaticVariation());
      }
      if (frame.getEventVariation() != null && !frame.getEventVariation()
        .isEmpty()) {
        config.eventVariation =
          EventBinaryVariation.valueOf(frame.getEventVariation());
      }
    }

    // Inactive variables are skipped, so their points keep the frame-level settings. A variable's
    // start address indexes the frame's slice, so 0 means the frame's first point, and the address
    // must be below the frame's quantity or get throws.
    for (Dnp3Variable variable : frame.getVariables().stream()
      .filter(Variable::getIsActive).collect(Collectors.toList())) {
      BinaryConfig variableConfig = frameConfigs.get(variable.getStartAddress());
      if (variable.getPointClass() != null && !variable.getPointClass()
        .isEmpty()) {
        variableConfig.clazz = PointClass.valueOf(variable.getPointClass());
      }
      if (variable.getStaticVariation() != null && !variable.getStaticVariation()
        .isEmpty()) {
        variableConfig.staticVariation =
          StaticBinaryVariation.valueOf(variable.getStaticVariation());
      }
      if (variable.getEventVariation() != null && !variable.getEventVariation()
        .isEmpty()) {
        variableConfig.eventVariation =
          EventBinaryVariation.valueOf(variable.getEventVariation());
      }
    }
  }

  /**
   * Uses the same two-layer scheme as configureBinary, with the double-bit variation enums.
   */
  private void configureDoubleBinary(Dnp3Frame frame,
      List<DoubleBinaryConfig> frameConfigs) {

    for (DoubleBinaryConfig config : frameConfigs) {
      if (frame.getPointClass() != null && !frame.getPointClass().isEmpty()) {
        config.clazz = PointClass.valueOf(frame.getPointClass());
      }
      if (frame.getStaticVariation() != null && !frame.getStaticVariation()
        .isEmpty()) {
        config.staticVariation =
          StaticDoubleBinaryVariation.valueOf(frame.getStaticVariation());
      }
      if (frame.getEventVariation() != null && !frame.getEventVariation()
        .isEmpty()) {
        config.eventVariation =
          EventDoubleBinaryVariation.valueOf(frame.getEventVariation());
      }
    }

    for (Dnp3Variable variable : frame.getVariables().stream()
      .filter(Variable::getIsActive).collect(Collectors.toList())) {
      DoubleBinaryConfig variableConfig = frameConfigs.get(variable.getStartAddress());
      if (variable.getPointClass() != null && !variable.getPointClass()
        .isEmpty()) {
        variableConfig.clazz = PointClass.valueOf(variable.getPointClass());
      }
      if (variable.getStaticVariation() != null && !variable.getStaticVariation()
        .isEmpty()) {
        variableConfig.staticVariation =
          StaticDoubleBinaryVariation.valueOf(variable.getStaticVariation());
      }
      if (variable.getEventVariation() != null && !variable.getEventVariation()
        .isEmpty()) {
        variableConfig.eventVariation =
          EventDoubleBinaryVariation.valueOf(variable.getEventVariation());
      }
    }
  }

  /**
   * Works like configureBinary and also sets a deadband. The deadband is cut to an int with
   * intValue, so 2.7 becomes 2.
   */
  private void configureCounter(Dnp3Frame frame,
      List<CounterConfig> frameConfigs) {

    for (CounterConfig config : frameConfigs) {
      if (frame.getPointClass() != null && !frame.getPointClass().isEmpty()) {
        config.clazz = PointClass.valueOf(frame.getPointClass());
      }
      if (frame.getStaticVariation() != null && !frame.getStaticVariation()
        .isEmpty()) {
        config.staticVariation =
          StaticCounterVariation.valueOf(frame.getStaticVariation());
      }
      if (frame.getEventVariation() != null && !frame.getEventVariation()
        .isEmpty()) {
        config.eventVariation =
          EventCounterVariation.valueOf(frame.getEventVariation());
      }
      if (frame.getDeadband() != null) {
        config.deadband = frame.getDeadband().intValue();
      }
    }

    // A per-variable deadband overrides the frame's deadband for that one point only.
    for (Dnp3Variable variable : frame.getVariables().stream()
      .filter(Variable::getIsActive).collect(Collectors.toList())) {
      CounterConfig variableConfig = frameConfigs.get(variable.getStartAddress());
      if (variable.getPointClass() != null && !variable.getPointClass()
        .isEmpty()) {
        variableConfig.clazz = PointClass.valueOf(variable.getPointClass());
      }
      if (variable.getStaticVariation() != null && !variable.getStaticVariation()
        .isEmpty()) {
        variableConfig.staticVariation =
          StaticCounterVariation.valueOf(variable.getStaticVariation());
      }
      if (variable.getEventVariation() != null && !variable.getEventVariation()
        .isEmpty()) {
        variableConfig.eventVariation =
          EventCounterVariation.valueOf(variable.getEventVariation());
      }
      if (variable.getDeadband() != null) {
        variableConfig.deadband = variable.getDeadband().intValue();
      }
    }
  }

  /**
   * Works like configureCounter with the frozen counter variation enums, including the
   * int-truncated deadband.
   */
  private void configureFrozenCounter(Dnp3Frame frame,
      List<FrozenCounterConfig> frameConfigs) {

    for (FrozenCounterConfig config : frameConfigs) {
      if (frame.getPointClass() != null && !frame.getPointClass().isEmpty()) {
        config.clazz = PointClass.valueOf(frame.getPointClass());
      }
      if (frame.getStaticVariation() != null && !frame.getStaticVariation()
        .isEmpty()) {
        config.staticVariation =
          StaticFrozenCounterVariation.valueOf(frame.getStaticVariation());
      }
      if (frame.getEventVariation() != null && !frame.getEventVariation()
        .isEmpty()) {
        config.eventVariation =
          EventFrozenCounterVariation.valueOf(frame.getEventVariation());
      }
      if (frame.getDeadband() != null) {
        config.deadband = frame.getDeadband().intValue();
      }
    }

    for (Dnp3Variable variable : frame.getVariables().stream()
      .filter(Variable::getIsActive).collect(Collectors.toList())) {
      FrozenCounterConfig variableConfig = frameConfigs.get(variable.getStartAddress());
      if (variable.getPointClass() != null && !variable.getPointClass()
        .isEmpty()) {
        variableConfig.clazz = PointClass.valueOf(variable.getPointClass());
      }
      if (variable.getStaticVariation() != null && !variable.getStaticVariation()
        .isEmpty()) {
        variableConfig.staticVariation =
          StaticFrozenCounterVariation.valueOf(variable.getStaticVariation());
      }
      if (variable.getEventVariation() != null && !variable.getEventVariation()
        .isEmpty()) {
        variableConfig.eventVariation =
          EventFrozenCounterVariation.valueOf(variable.getEventVariation());
      }
      if (variable.getDeadband() != null) {
        variableConfig.deadband = variable.getDeadband().intValue();
      }
    }
  }

  /**
   * Works like configureCounter, except the deadband is assigned without truncation, so a
   * fractional threshold such as 0.5 is kept.
   */
  private void configureAnalog(Dnp3Frame frame,
      List<AnalogConfig> frameConfigs) {

    for (AnalogConfig config : frameConfigs) {
      if (frame.getPointClass() != null && !frame.getPointClass().isEmpty()) {
        config.clazz = PointClass.valueOf(frame.getPointClass());
      }
      if (frame.getStaticVariation() != null && !frame.getStaticVariation()
        .isEmpty()) {
        config.staticVariation =
          StaticAnalogVariation.valueOf(frame.getStaticVariation());
      }
      if (frame.getEventVariation() != null && !frame.getEventVariation()
        .isEmpty()) {
        config.eventVariation =
          EventAnalogVariation.valueOf(frame.getEventVariation());
      }
      if (frame.getDeadband() != null) {
        config.deadband = frame.getDeadband();
      }
    }

    // A null variable deadband keeps the frame's value. Any non-null value, including 0, replaces
    // it.
    for (Dnp3Variable variable : frame.getVariables().stream()
      .filter(Variable::getIsActive).collect(Collectors.toList())) {
      AnalogConfig variableConfig = frameConfigs.get(variable.getStartAddress());
      if (variable.getPointClass() != null && !variable.getPointClass()
        .isEmpty()) {
        variableConfig.clazz = PointClass.valueOf(variable.getPointClass());
      }
      if (variable.getStaticVariation() != null && !variable.getStaticVariation()
        .isEmpty()) {
        variableConfig.staticVariation =
          StaticAnalogVariation.valueOf(variable.getStaticVariation());
      }
      if (variable.getEventVariation() != null && !variable.getEventVariation()
        .isEmpty()) {
        variableConfig.eventVariation =
          EventAnalogVariation.valueOf(variable.getEventVariation());
      }
      if (variable.getDeadband() != null) {
        variableConfig.deadband = variable.getDeadband();
      }
    }
  }

  /**
   * Uses the same two-layer scheme for binary output status points. No deadband is applied to
   * them.
   */
  private void configureBinaryOutputStatus(Dnp3Frame frame,
      List<BinaryOutputStatusConfig> frameConfigs) {

    for (BinaryOutputStatusConfig config : frameConfigs) {
      if (frame.getPointClass() != null && !frame.getPointClass().isEmpty()) {
        config.clazz = PointClass.valueOf(frame.getPointClass());
      }
      if (frame.getStaticVariation() != null && !frame.getStaticVariation()
        .isEmpty()) {
        config.staticVariation =
          StaticBinaryOutputStatusVariation.valueOf(frame.getStaticVariation());
      }
      if (frame.getEventVariation() != null && !frame.getEventVariation()
        .isEmpty()) {
        config.eventVariation =
          EventBinaryOutputStatusVariation.valueOf(frame.getEventVariation());
      }
    }

    for (Dnp3Variable variable : frame.getVariables().stream()
      .filter(Variable::getIsActive).collect(Collectors.toList())) {
      BinaryOutputStatusConfig variableConfig = frameConfigs.get(variable.getStartAddress());
      if (variable.getPointClass() != null && !variable.getPointClass()
        .isEmpty()) {
        variableConfig.clazz = PointClass.valueOf(variable.getPointClass());
      }
      if (variable.getStaticVariation() != null && !variable.getStaticVariation()
        .isEmpty()) {
        variableConfig.staticVariation =
          StaticBinaryOutputStatusVariation.valueOf(variable.getStaticVariation());
      }
      if (variable.getEventVariation() != null && !variable.getEventVariation()
        .isEmpty()) {
        variableConfig.eventVariation =
          EventBinaryOutputStatusVariation.valueOf(variable.getEventVariation());
      }
    }
  }

  /**
   * Works like configureAnalog for analog output status points, including the untruncated
   * deadband.
   */
  private void configureAnalogOutputStatus(Dnp3Frame frame,
      List<AnalogOutputStatusConfig> frameConfigs) {

    for (AnalogOutputStatusConfig config : frameConfigs) {
      if (frame.getPointClass() != null && !frame.getPointClass().isEmpty()) {
        config.clazz = PointClass.valueOf(frame.getPointClass());
      }
      if (frame.getStaticVariation() != null && !frame.getStaticVariation()
        .isEmpty()) {
        config.staticVariation =
          StaticAnalogOutputStatusVariation.valueOf(frame.getStaticVariation());
      }
      if (frame.getEventVariation() != null && !frame.getEventVariation()
        .isEmpty()) {
        config.eventVariation =
          EventAnalogOutputStatusVariation.valueOf(frame.getEventVariation());
      }
      if (frame.getDeadband() != null) {
        config.deadband = frame.getDeadband();
      }
    }

    for (Dnp3Variable variable : frame.getVariables().stream()
      .filter(Variable::getIsActive).collect(Collectors.toList())) {
      AnalogOutputStatusConfig variableConfig = frameConfigs.get(variable.getStartAddress());
      if (variable.getPointClass() != null && !variable.getPointClass()
        .isEmpty()) {
        variableConfig.clazz = PointClass.valueOf(variable.getPointClass());
      }
      if (variable.getStaticVariation() != null && !variable.getStaticVariation()
        .isEmpty()) {
        variableConfig.staticVariation =
          StaticAnalogOutputStatusVariation.valueOf(variable.getStaticVariation());
      }
      if (variable.getEventVariation() != null && !variable.getEventVariation()
        .isEmpty()) {
        variableConfig.eventVariation =
          EventAnalogOutputStatusVariation.valueOf(variable.getEventVariation());
      }
      if (variable.getDeadband() != null) {
        variableConfig.deadband = variable.getDeadband();
      }
    }
  }

  /**
   * Sizes each type's event buffer as the sum of that type's frame buffer sizes, whereas the
   * database uses the highest address. For example, two binary frames with buffer sizes 100 and 50
   * give room for 150 binary events. Types with no frames get 0.
   */
  private EventBufferConfig createEventBufferConfig(Dnp3Device dnp3Device) {
    // summed event buffer sizes per frame type
    Map<Dnp3FrameType, Integer> maxVariables = dnp3Device.getFrames().stream()
        .collect(Collectors.groupingBy(Dnp3Frame::getType)).entrySet().stream()
        .collect(Collectors.toMap(Map.Entry::getKey, e -> {
          if (e.getValue() == null || e.getValue().isEmpty()) {
            return 0;
          }
          // Integer::sum unboxes each frame's buffer size, so every frame must have one set or the
          // sum throws NullPointerException.
          return e.getValue().stream().map(Dnp3Frame::getEventBufferSize)
            .reduce(Integer::sum).orElse(0);
        }));

    Function<Dnp3FrameType, Integer> getFrameMaxValue = t -> maxVariables.getOrDefault(t, 0);

    // The arguments follow the same type order as the DatabaseConfig constructor call in
    // createDatabaseConfig.
    return new EventBufferConfig(
        getFrameMaxValue.apply(Dnp3FrameType.BINARY),
        getFrameMaxValue.apply(Dnp3FrameType.DOUBLE_BINARY),
        getFrameMaxValue.apply(Dnp3FrameType.ANALOG),
        getFrameMaxValue.apply(Dnp3FrameType.COUNTER),
        getFrameMaxValue.apply(Dnp3FrameType.FROZEN_COUNTER),
        getFrameMaxValue.apply(Dnp3FrameType.BINARY_OUTPUT_STATUS),
        getFrameMaxValue.apply(Dnp3FrameType.ANALOG_OUTPUT_STATUS));
  }

  @Override
  protected List<ServiceConfig> createScanTasks() {
    // Creates one scan task per device, named after the device. The integrity scan period defaults
    // to 5000 ms when the device has none. Frames are handed over as a supplier, so the list is
    // fetched when the task asks for it instead of being copied here, and each task gets its own
    // Dnp3FrameValueReader.
    return this.connection.getDevices().stream()
      .map(scanDevice -> new ServiceConfig(this, scanDevice.getName(),
        scanDevice.getScanType(),
        Duration.ofMillis(scanDevice.getIntegrityScanTime() == null ? 5000L
          : scanDevice.getIntegrityScanTime()), scanDevice::getFrames,
        new Dnp3FrameValueReader(this)))
      .collect(Collectors.toList());
  }

  @Override
  protected SetValueHandler<Dnp3Variable> getWriter() {
    return this.writer;
  }

  /**
   * Seeds every configured point of every type with a starting value. Binary and binary output
   * status points start false, double binaries start DETERMINED_OFF, counters and frozen counters
   * start 0, and analogs start 0.0, all sharing one flag byte. The indexes run from 0 to size
   * minus 1 of each config list, which matches the counts chosen in createDatabaseConfig.
   */
  private void initializeOutstation(DatabaseConfig config, Outstation outstation, Dnp3Database database) {
    var changeset  = new OutstationChangeSet();

    // initial quality flags for every point
    byte flag = 1;
    var counter = 0L;
    var fcounter = 0L;
    // One epoch-millisecond timestamp is read once and shared, so every point reports the same
    // initial time.
    var time = System.currentTimeMillis();

    for (int i = 0; i < config.binary.size(); i++) {
      var pv = new BinaryInput(false, flag, time);
      changeset.update(pv, i);
    }

    for (int i = 0; i < config.doubleBinary.size(); i++) {
      var pv = new DoubleBitBinaryInput(DoubleBit.DETERMINED_OFF, flag, time);
      changeset.update(pv, i);
    }

    for (int i = 0; i < config.counter.size(); i++) {
      var pv = new Counter(counter, flag, time);
      changeset.update(pv, i);
    }

    for (int i = 0; i < config.frozenCounter.size(); i++) {
      var pv = new FrozenCounter(fcounter, flag, time);
      changeset.update(pv, i);
    }

    for (int i = 0; i < config.analog.size(); i++) {
      var pv = new AnalogInput(0.0, flag, time);
      changeset.update(pv, i);
    }

    for (int i = 0; i < config.boStatus.size(); i++) {
      var pv = new BinaryOutputStatus(false, flag, time);
      changeset.update(pv, i);
    }

    for (int i = 0; i < config.aoStatus.size(); i++) {
      var pv = new AnalogOutputStatus(0.0, flag, time);
      changeset.update(pv, i);
    }

    // The same change set is applied twice, first to the live outstation and then replayed into
    // the Dnp3Database mirror, so both hold the same initial values.
    outstation.apply(changeset);
    changeset.apply(database);
  }
}
