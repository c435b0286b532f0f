/*
 * Shared base of the Modbus master and slave channels, built on the job-based service. prepare
 * opens the channel, clearState closes it, and getJobDefinitions yields one scan group per device,
 * whose frames a ModbusFrameReader reads. Subclasses supply the four register and bit reads and
 * the set-value store. The default open and close only call empty slave hooks, and isOpen stays
 * false unless overridden, which also makes isStarted false. Values are converted both ways on
 * big-endian byte arrays: reads undo the swap before decoding, and writes encode first and then
 * apply the same swap.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.util.BitVector;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.SetValueValidator;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.modbus.converters.FunctionCode;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Common part of the Modbus master and slave channels: register access, the scan jobs and the
 * conversion between a variable's registers and its value.
 * <p>
 * Registers hold big-endian 16-bit words. A variable's byte swap flag swaps the two bytes of each
 * word; its word swap flag reverses the order of its words.
 */
abstract class ModbusDataAccess extends JobBasedService<ModbusConnection, ModbusFrame, ModbusVariable> {

    /**
     * Settings of the connection this channel serves.
     */
    protected final ModbusConnection config;

    /**
     * createSetValueHandler runs inside this constructor, before any subclass constructor body, so
     * a subclass override cannot rely on the subclass's own fields.
     */
    protected ModbusDataAccess(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logService,
                               VariableValueService variableValueService,
                               LoggedVariableValueService loggedVariableValueService, ModbusConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        // config is the same object that was passed to the base class as the connection.
        this.config = connection;
        createSetValueHandler();
    }

    /**
     * Logs a warning of this connection (the readers and writers report skipped variables with it).
     */
    public void logWarning(String message) {
        // Goes to the logger of the connection's project and is tagged with the connection name,
        // so warnings are grouped by project and connection.
        logService.getProjectLogger(connection.getProject()).warn(connection.getName(), message);
    }

    /**
     * Each channel supplies the four reads below; unit id, offset and count are passed through as
     * the caller gives them.
     */
    protected abstract Register[] readRegisters(Integer unitId, Integer offset, Integer count) throws ModbusException;

    protected abstract InputRegister[] readInputRegisters(Integer unitId, Integer offset, Integer count) throws ModbusException;

    protected abstract BitVector readCoils(Integer unitId, Integer offset, Integer count) throws ModbusException;

    protected abstract BitVector readDiscretes(Integer unitId, Integer offset, Integer count) throws ModbusException;

    /**
     * Receives set-value requests; getSetValueHandler returns it directly.
     */
    protected abstract SetValueRequestHandler<ModbusVariable> getVariableStore();

    /**
     * Opens the channel: a master connects to its slave, a slave starts serving.
     */
    protected void openConnection() {
        // The default only calls startSlave, which is empty here, so a channel that needs to
        // connect overrides this method or startSlave.
        startSlave();
    }

    protected void closeConnection() {
        closeSlave();
    }

    protected void startSlave() {
    }

    protected void closeSlave() {
    }

    /**
     * Always false in this class, so without an override isStarted reports false as well.
     */
    public boolean isOpen() {
        return false;
    }

    @Override
    public boolean isStarted() {
        return isOpen();
    }

    /**
     * Opening is the whole preparation step, so an exception from openConnection propagates out of
     * prepare.
     */
    @Override
    protected void prepare() {
        openConnection();
    }

    @Override
    protected void clearState() {
        closeConnection();
    }

    @Override
    protected List<ReadGroup> getJobDefinitions() {
        return createScanGroups();
    }

    @Override
    protected SetValueRequestHandler<ModbusVariable> getSetValueHandler() {
        return getVariableStore();
    }

    /**
     * Rules a set-value request must pass; the channels add their own.
     */
    protected SetValueValidator createSetValueHandler() {
        return getSetValueValidator();
    }

    /**
     * One scan job per device, reading the device's frames.
     */
    protected List<ReadGroup> createScanGroups() {
        // Devices are read from config each time this runs. Scan time is taken as milliseconds,
        // e.g. 500 gives a 500 ms Duration. Frames are passed as the method reference
        // device::getFrames, so they are read when the group asks for them rather than copied
        // here. Each group gets its own ModbusFrameReader bound to this channel.
        return config.getDevices().stream()
                .map(device -> new ReadGroup(this, device.getName(), device.getScanType(),
                        Duration.ofMillis(device.getScanTime()), device::getFrames, new ModbusFrameReader(this)))
                .collect(Collectors.toList());
    }

    /**
     * Number of registers the variable takes.
     */
    int getRegisterCount(ModbusVariable variable) {
        // A register is 16 bits, so the count is the type's byte width divided by two. A string
        // takes half its length rounded up, e.g. length 5 gives (5 + 1) / 2 = 3 registers, and a
        // string without a length gets 1.
        return switch (variable.getType()) {
            case COIL, SHORT, UNSIGNED_SHORT -> 1;
            case INTEGER, UNSIGNED_INTEGER, FLOAT -> 2;
            case LONG, DOUBLE -> 4;
            case STRING -> variable.getLength() == null ? 1 : (variable.getLength() + 1) / 2;
        };
    }

    /**
     * The same figure as getRegisterCount, so the value length is counted in registers.
     */
    int getValueLength(ModbusVariable variable) {
        return getRegisterCount(variable);
    }

    /**
     * Orders the bytes of a variable's registers as the swap flags say; applying it twice gives the input back.
     */
    static byte[] swap(ModbusVariable variable, byte[] bytes) {
        // Works on a clone but reads from the untouched input, so the word reversal never reads a
        // byte it has already overwritten. With bytes A B C D, word swap gives C D A B, byte swap
        // gives B A D C, and both give D C B A.
        byte[] result = bytes.clone();
        if (Boolean.TRUE.equals(variable.getWordSwapFlag())) {
            // With an odd length, the trailing byte lies outside every word and stays in place in
            // both steps.
            int words = result.length / 2;
            for (int i = 0; i < words; i++) {
                result[i * 2] = bytes[(words - 1 - i) * 2];
                result[i * 2 + 1] = bytes[(words - 1 - i) * 2 + 1];
            }
        }
        if (Boolean.TRUE.equals(variable.getByteSwapFlag())) {
            for (int i = 0; i + 1 < result.length; i += 2) {
                byte b = result[i];
                result[i] = result[i + 1];
                result[i + 1] = b;
            }
        }
        return result;
    }

    /**
     * Converts the bytes of a variable's registers to its value.
     */
    VariableValue<?> convertValue(ModbusVariable variable, byte[] registerBytes, Date date) {
        // The swap is undone before decoding, and ByteBuffer reads big-endian by default.
        // registerBytes must hold at least getRegisterCount(variable) * 2 bytes, or the get calls
        // run out of data.
        ByteBuffer buffer = ByteBuffer.wrap(swap(variable, registerBytes));
        return switch (variable.getType()) {
            // Reads the first register and tests one bit. With register 0x0014 and bit offset 2,
            // 0x0014 >> 2 is 0x0005 and & 1 gives 1, so the value is true; a null offset tests bit
            // 0.
            case COIL -> new BoolVariableValue(
                    ((buffer.getShort() >> (variable.getBitOffset() == null ? 0 : variable.getBitOffset())) & 1) != 0, date);
            case SHORT -> new NumberVariableValue(buffer.getShort(), date);
            // Masks away sign extension: bytes FF FF read as -1 and become 65535.
            case UNSIGNED_SHORT -> new NumberVariableValue(buffer.getShort() & 0xFFFF, date);
            case INTEGER -> new NumberVariableValue(buffer.getInt(), date);
            // Widened to long, so FF FF FF FF becomes 4294967295 instead of -1.
            case UNSIGNED_INTEGER -> new NumberVariableValue(buffer.getInt() & 0xFFFFFFFFL, date);
            case LONG -> new NumberVariableValue(buffer.getLong(), date);
            case FLOAT -> new NumberVariableValue(buffer.getFloat(), date);
            case DOUBLE -> new NumberVariableValue(buffer.getDouble(), date);
            // ISO-8859-1 maps each byte to one char, so no byte is lost. Every NUL is removed,
            // e.g. the bytes 'O', 'K', 0, 0 give "OK".
            case STRING -> new StringVariableValue(
                    new String(buffer.array(), StandardCharsets.ISO_8859_1).replace("\0", ""), date);
        };
    }

    /**
     * Converts a value to the bytes of the variable's registers.
     */
    byte[] convertValue(ModbusVariable variable, Object value) {
        // Starts as count * 2 zero bytes, so unused string bytes stay NUL, which the read side
        // strips again.
        ByteBuffer buffer = ByteBuffer.allocate(getRegisterCount(variable) * 2);
        FunctionCode type = variable.getType();
        // Every branch calls value.toString(), so a null value throws NullPointerException.
        if (type == FunctionCode.STRING) {
            byte[] text = value.toString().getBytes(StandardCharsets.ISO_8859_1);
            // Text longer than the registers is cut: a length-5 variable has 3 registers, so
            // "HELLO!!" stores only "HELLO!".
            buffer.put(text, 0, Math.min(text.length, buffer.capacity()));
        } else if (type == FunctionCode.COIL) {
            // Only the variable's bit is set, and every other bit of the register is written as 0.
            // For example, true with bit offset 3 gives 0x0008, and false gives 0x0000.
            buffer.putShort((short) (DateNumberConverter.parseBoolean(value.toString())
                    ? 1 << (variable.getBitOffset() == null ? 0 : variable.getBitOffset()) : 0));
        } else {
            Number number = DateNumberConverter.parseNumberOrThrow(value.toString());
            switch (type) {
                // shortValue keeps the low 16 bits, so 65535 is written as FF FF, the same bytes
                // the unsigned read turns back into 65535.
                case SHORT, UNSIGNED_SHORT -> buffer.putShort(number.shortValue());
                // Going through longValue keeps values above Integer.MAX_VALUE: 4294967295 becomes
                // int -1, stored as FF FF FF FF, which the UNSIGNED_INTEGER read turns back into
                // 4294967295.
                case INTEGER, UNSIGNED_INTEGER -> buffer.putInt((int) number.longValue());
                case LONG -> buffer.putLong(number.longValue());
                case FLOAT -> buffer.putFloat(number.floatValue());
                case DOUBLE -> buffer.putDouble(number.doubleValue());
                default -> throw new IllegalArgumentException("Unsupported variable type: " + type);
            }
        }
        // The value is encoded in plain big-endian order first, and the swap then puts it in the
        // device's order, mirroring the read side.
        return swap(variable, buffer.array());
    }

    /**
     * Alias of the write conversion; it returns the same swapped bytes.
     */
    byte[] convertToBytes(ModbusVariable variable, Object value) {
        return convertValue(variable, value);
    }
}
