/*
 * Implements the slave side of Modbus data access: reads are answered from in-memory process
 * images, one per configured device, which the j2mod slave also serves to remote masters. Starting
 * the channel creates the slave through the subclass's createSlave. It then sizes and fills a
 * process image for each device and opens the slave, and only after that marks the channel
 * started. For devices whose retain flag is set, image contents are restored from a Redis cache at
 * start and written back by persistProcessImage. Both use one byte per bit and four big-endian
 * bytes per register. Scan groups, one per device, poll the device's frames through a
 * ModbusFrameValueReader.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.DigitalIn;
import com.ghgande.j2mod.modbus.procimg.DigitalOut;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.ProcessImage;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.util.BitVector;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.converters.FrameType;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.repositories.GlobalObjectRepository;
import com.garritia.mono.script.services.ScriptRunner;

import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import redis.clients.jedis.JedisPooled;

/**
 * Base modbus slave channel.
 *
 */
abstract class ModbusSlaveChannel extends ModbusDataAccess {

    /**
     * Channel Modbus slave.
     */
    protected ModbusSlave slave;

    /**
     * Set by startSlave and closeSlave and read by isStarted; volatile so a thread calling
     * isStarted sees the latest value without locking.
     */
    private volatile boolean connected;

    /**
     * Redis client, used only for devices with the retain flag to load and store process image
     * contents.
     */
    private final JedisPooled cache;

    /**
     * Variable set value handler.
     */
    private final SetValueRequestHandler<ModbusVariable> variableStore;

    /**
     * Creates an instance of ModbusSlaveChannel.
     *
     * @param jobScheduler job scheduler
     * @param scriptRunner script runner
     * @param logService   log service
     * @param connection   modbus connection
     */
    protected ModbusSlaveChannel(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService,
                                 VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, JedisPooled cache, ModbusConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        this.cache = cache;
        variableStore = new ModbusVariableSetValueHandler(this);
    }

    /**
     * True only between a successful slave.open() in startSlave and a closeSlave call. A start
     * that throws leaves it unchanged.
     */
    @Override
    public boolean isStarted() {
        return connected;
    }

    @Override
    protected SetValueRequestHandler<ModbusVariable> getVariableStore() {
        return variableStore;
    }

    /**
     * The order matters. buildProcessImages adds images to slave, so the slave must exist first.
     * The images are in place before open lets masters connect. Any failure, including
     * UnknownHostException or ModbusException from createSlave, is logged and rethrown as a
     * CommunicationException, and connected is not set.
     */
    @Override
    protected void startSlave() {
        try {
            slave = createSlave();
            buildProcessImages();
            slave.open();
            connected = true;
        } catch (Exception e) {
            logError(FrameSummary.decode(""), e);
            throw new CommunicationException(GlobalObjectRepository.decode(""), e);
        }
    }

    /**
     * Does nothing if startSlave never created a slave. The field is not cleared, so a later
     * startSlave simply replaces it.
     */
    @Override
    protected void closeSlave() {
        if (slave != null) {
            slave.close();
            connected = false;
        }
    }

    /**
     * No network exchange takes place. The unit id selects the process image that
     * buildProcessImages registered under the device's station address.
     */
    @Override
    protected Register[] readRegisters(Integer unitId, Integer offset, Integer count) {
        return slave.getProcessImage(unitId).getRegisterRange(offset, count);
    }

    @Override
    protected InputRegister[] readInputRegisters(Integer unitId, Integer offset, Integer count) {
        return slave.getProcessImage(unitId).getInputRegisterRange(offset, count);
    }

    /**
     * Copies the image's digital outputs, which form the coil table, into a BitVector of count
     * bits. Any bit beyond the length of the returned array stays false.
     */
    @Override
    protected BitVector readCoils(Integer unitId, Integer offset, Integer count) {
        var coils = new BitVector(count);
        var digitalOutList = slave.getProcessImage(unitId).getDigitalOutRange(offset, count);
        for (var i = 0; i < digitalOutList.length; i++) {
            coils.setBit(i, digitalOutList[i].isSet());
        }
        return coils;
    }

    /**
     * Same copy as readCoils, but from the image's digital inputs.
     */
    @Override
    protected BitVector readDiscretes(Integer unitId, Integer offset, Integer count) {
        var discrete = new BitVector(count);
        var digitalInList = slave.getProcessImage(unitId).getDigitalInRange(offset, count);
        for (var i = 0; i < digitalInList.length; i++) {
            discrete.setBit(i, digitalInList[i].isSet());
        }
        return discrete;
    }

    /**
     * Subclasses build the transport-specific slave here. It is called from startSlave before any
     * process image exists.
     */
    protected abstract ModbusSlave createSlave() throws UnknownHostException, ModbusException;

    /**
     * Creates one ReadGroup per device, named after the device and using its scan type and scan
     * time in milliseconds; intValue truncates the scan time to an int. Frames are passed as the
     * device::getFrames reference, so the group fetches the device's current frames each time it
     * asks instead of a list captured here.
     */
    @Override
    protected List<ReadGroup> createScanGroups() {
        return connection.getDevices().stream()
                .map(device -> new ReadGroup(this, device.getName(),
                        device.getScanType(),
                        Duration.ofMillis(device.getScanTime().intValue()),
                        device::getFrames,
                        new ModbusFrameValueReader(this)))
                .collect(Collectors.toList());
    }

    /**
     * Each table's size is the highest end address among the device's readable or writable frames
     * of that type. For holding-register frames at start 0 with quantity 10 and at start 20 with
     * quantity 5, the maximum of 10 and 25 gives 25 registers. That covers addresses 0 to 24,
     * including the unused gap. A type with no such frame gets size 0.
     */
    private void buildProcessImages() {
        connection
                .getDevices().forEach(device -> {
                    final Map<FrameType, Integer> variableCountList = Optional
                            .ofNullable(
                                    device.getFrames().stream().filter(f -> f.getIsReadable() || f.getIsWritable())
                                            .collect(Collectors.groupingBy(ModbusFrame::getType))
                            )
                            .map(frameGroups -> frameGroups
                                    .entrySet()
                                    .stream()
                                    .collect(
                                            Collectors.toMap(Map.Entry::getKey,
                                                    frameGroupEntry -> Optional.ofNullable(frameGroupEntry.getValue())
                                                            .map(frameList -> frameList.stream()
                                                                    .map(frame -> frame.getStartAddress() + frame.getQuantity())
                                                                    .max(Comparator.naturalOrder()).orElse(0)
                                                            ).orElse(0)))
                            ).orElse(Map.of());
                    var hrCount = variableCountList.getOrDefault(FrameType.HOLDING_REGISTER, 0);
                    var coilCount = variableCountList.getOrDefault(FrameType.COIL, 0);
                    var irCount = variableCountList.getOrDefault(FrameType.INPUT_REGISTER, 0);
                    var discreteCount = variableCountList.getOrDefault(FrameType.DISCRETE_INPUT, 0);

                    var processImage = new SimpleProcessImage(device.getStationAddress());

                    // A null retain flag counts as disabled.
                    var retainEnabled = device.getRetainFlag() != null && device.getRetainFlag();

                    // Without retain, every bit starts false and every register starts at 0.
                    if (retainEnabled) {
                        restoreProcessImage(device, processImage, discreteCount, coilCount, irCount, hrCount);
                    } else {
                        IntStream.range(0, discreteCount).forEach(i -> processImage.addDigitalIn(
                                new SimpleDigitalIn()));
                        IntStream.range(0, coilCount).forEach(i -> processImage.addDigitalOut(
                                new SimpleDigitalOut()));
                        IntStream.range(0, irCount).forEach(i -> processImage.addInputRegister(
                                new SimpleInputRegister(0)));
                        IntStream.range(0, hrCount).forEach(i -> processImage.addRegister(
                                new SimpleRegister(0)));
                    }
                    // The image is keyed by station address, which is the unit id later passed to
                    // the read methods and to persistProcessImage's lookup.
                    slave.addProcessImage(device.getStationAddress(), processImage);
                });
    }

    /**
     * Rebuilds the four tables in order, using the i-th cached entry where one exists and a
     * default otherwise. For example, with 3 cached coil bytes and a coilCount of 5, coils 0 to 2
     * take the stored values and coils 3 and 4 start false. Cached entries beyond the count are
     * ignored. A key with no cached value leaves its whole table at defaults.
     */
    private void restoreProcessImage(ModbusDevice device, SimpleProcessImage processImage, int discreteCount, int coilCount, int irCount, int hrCount) {
        String discreteInKey = FrameSummary.decode("");
        // Each key pattern is formatted with the device id, so every device gets its own cached
        // tables.
        byte[] discreteInBytes = cache.get(discreteInKey.formatted(device.getId()).getBytes(StandardCharsets.UTF_8));
        String discreteOutKey = GlobalObjectRepository.decode("");
        byte[] discreteOutBytes = cache.get(discreteOutKey.formatted(device.getId()).getBytes(StandardCharsets.UTF_8));
        String irKey = FrameSummary.decode("");
        byte[] irBytes = cache.get(irKey.formatted(device.getId()).getBytes(StandardCharsets.UTF_8));
        String hrKey = GlobalObjectRepository.decode("");
        byte[] hrBytes = cache.get(hrKey.formatted(device.getId()).getBytes(StandardCharsets.UTF_8));

        // A null value is wrapped as an empty buffer, so the register loops below fall back to 0
        // for every register.
        ByteBuffer irBuffer = ByteBuffer.wrap(irBytes == null ? new byte[0] : irBytes);
        ByteBuffer hrBuffer = ByteBuffer.wrap(hrBytes == null ? new byte[0] : hrBytes);

        // Bits are stored one per byte, and any non-zero byte reads as set.
        for (int i = 0; i < discreteCount; i++) {
            if (discreteInBytes == null || i >= discreteInBytes.length) {
                processImage.addDigitalIn(new SimpleDigitalIn());
            } else {
                processImage.addDigitalIn(
                        new SimpleDigitalIn(discreteInBytes[i] != 0));
            }
        }
        for (int i = 0; i < coilCount; i++) {
            if (discreteOutBytes == null || i >= discreteOutBytes.length) {
                processImage.addDigitalOut(new SimpleDigitalOut());
            } else {
                processImage.addDigitalOut(
                        new SimpleDigitalOut(discreteOutBytes[i] != 0));
            }
        }
        for (int i = 0; i < irCount; i++) {
            // Registers are read as four-byte big-endian ints, the layout that persistProcessImage
            // writes.
            if (!irBuffer.hasRemaining()) {
                processImage.addInputRegister(new SimpleInputRegister(0));
            } else {
                processImage.addInputRegister(new SimpleInputRegister(irBuffer.getInt()));
            }
        }
        for (int i = 0; i < hrCount; i++) {
            if (!hrBuffer.hasRemaining()) {
                processImage.addRegister(new SimpleRegister(0));
            } else {
                processImage.addRegister(new SimpleRegister(hrBuffer.getInt()));
            }
        }
    }

    /**
     * Writes all four tables of the device's image to the cache in the layout restoreProcessImage
     * reads, replacing any earlier values. Bits become 1 or 0 bytes, and each register becomes
     * four bytes via putInt. Devices without the retain flag are skipped. The slave must already
     * hold an image under the device's station address.
     */
    final void persistProcessImage(ModbusDevice device) {
        if (device.getRetainFlag() != null && device.getRetainFlag()) {
            ProcessImage processImage = slave.getProcessImage(device.getStationAddress());
            // Each range runs from 0 over the image's full count, so entire tables are saved
            // regardless of which frames are configured.
            DigitalIn[] digitalInList = processImage.getDigitalInRange(0, processImage.getDigitalInCount());
            byte[] discreteInBytes = new byte[digitalInList.length];
            for (int i = 0; i < digitalInList.length; i++) {
                discreteInBytes[i] = digitalInList[i].isSet() ? (byte) 1 : (byte) 0;
            }
            DigitalOut[] digitalOutList = processImage.getDigitalOutRange(0, processImage.getDigitalOutCount());
            byte[] discreteOutBytes = new byte[digitalOutList.length];
            for (int i = 0; i < digitalOutList.length; i++) {
                discreteOutBytes[i] = digitalOutList[i].isSet() ? (byte) 1 : (byte) 0;
            }
            InputRegister[] inputRegisterList = processImage.getInputRegisterRange(0, processImage.getInputRegisterCount());
            // Each register takes Integer.BYTES, which is 4 bytes, so 25 registers make a 100-byte
            // value. ByteBuffer writes big-endian by default.
            var irBuffer = ByteBuffer.allocate(inputRegisterList.length * Integer.BYTES);
            for (InputRegister inputRegister : inputRegisterList) {
                irBuffer.putInt(inputRegister.getValue());
            }
            Register[] hrList = processImage.getRegisterRange(0, processImage.getRegisterCount());
            var hrBuffer = ByteBuffer.allocate(hrList.length * Integer.BYTES);
            for (Register hr : hrList) {
                hrBuffer.putInt(hr.getValue());
            }
            // Keys are built the same way as in restoreProcessImage, so a later start with retain
            // enabled reads these values back.
            cache.set(FrameSummary.decode("").formatted(device.getId()).getBytes(StandardCharsets.UTF_8), discreteInBytes);
            cache.set(GlobalObjectRepository.decode("").formatted(device.getId()).getBytes(StandardCharsets.UTF_8), discreteOutBytes);
            cache.set(FrameSummary.decode("").formatted(device.getId()).getBytes(StandardCharsets.UTF_8), irBuffer.array());
            cache.set(GlobalObjectRepository.decode("").formatted(device.getId()).getBytes(StandardCharsets.UTF_8), hrBuffer.array());
        }
    }
}
