/*
 * Tests the program's Modbus master and slave connections, both against j2mod slaves and against
 * each other, on loopback. The helpers build a connection, a device at station 1 with one frame,
 * and variables linked into that frame, so each test describes its register map as a frame of
 * variables at start addresses. A test opens its slave first and then prepares the master. Nested
 * finally blocks clear the master before closing the slave. The last two tests call the conversion
 * and register-count methods directly, with no socket.
 */
package com.garritia.mono.communication.protocols.modbus;

import static org.assertj.core.api.Assertions.assertThat;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.protocols.modbus.converters.FrameType;
import com.garritia.mono.communication.protocols.modbus.converters.FunctionCode;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/**
 * The Modbus master channels read and write a j2mod slave on loopback; the variables' register mapping,
 * byte order and data types decide the values.
 */
class ModbusChannelTest {

    /**
     * This binds a server socket to port 0 so the system picks a free port, then closes the socket
     * and returns that number for the slave to use.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static ModbusVariable variable(ModbusFrame frame, String name, FunctionCode type, int start) {
        ModbusVariable v = new ModbusVariable();
        v.setName(name);
        v.setType(type);
        v.setStartAddress(start);
        v.setIsActive(true);
        v.setFrame(frame);
        frame.getVariables().add(v);
        return v;
    }

    /**
     * Every call adds a new device to the connection, so two calls on one connection give two
     * devices with one frame each.
     */
    static ModbusFrame frame(ModbusConnection connection, FrameType type, int start, int quantity) {
        ModbusDevice device = new ModbusDevice();
        device.setName("device");
        device.setStationAddress(1);
        device.setScanTime(1000);
        device.setConnection(connection);
        connection.getDevices().add(device);
        ModbusFrame frame = new ModbusFrame();
        frame.setName("frame");
        frame.setType(type);
        frame.setStartAddress(start);
        frame.setQuantity(quantity);
        frame.setDevice(device);
        device.getFrames().add(frame);
        return frame;
    }

    static ModbusConnection connection(int port) {
        ModbusConnection connection = new ModbusConnection();
        connection.setName("modbus test");
        connection.setIp("127.0.0.1");
        connection.setPort(port);
        connection.setTimeoutInMs(1000);
        return connection;
    }

    /**
     * Values are keyed by variable name. Collectors.toMap throws on duplicate names, so names
     * within one read must differ.
     */
    static Map<String, Object> values(List<Pair<ModbusVariable, VariableValue<?>>> read) {
        return read.stream().collect(Collectors.toMap(p -> p.getLeft().getName(), p -> p.getRight().getValue()));
    }

    @Test
    void tcpMasterReadsAndWritesHoldingRegistersOfJ2modSlave() throws Exception {
        int port = freePort();
        // The image is for unit 1, matching both addProcessImage(1, ...) and the station address
        // of 1 set on the device.
        SimpleProcessImage image = new SimpleProcessImage(1);
        for (int i = 0; i < 10; i++) {
            image.addRegister(new SimpleRegister(0));
        }
        // The high word sits in register 2, so the default word order reads 2 then 3.
        image.getRegister(2).setValue(0x4048);   // FLOAT 3.14159 big-endian over registers 2..3
        image.getRegister(3).setValue(0xF5C3);
        image.getRegister(4).setValue(0xFFFE);   // -2 as SHORT, 65534 as UNSIGNED_SHORT
        // The arguments are loopback, the chosen port, a pool of 2 and plain TCP framing rather
        // than RTU over TCP.
        ModbusSlave slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 2, false);
        slave.addProcessImage(1, image);
        slave.open();
        try {
            ModbusConnection connection = connection(port);
            ModbusFrame frame = frame(connection, FrameType.HOLDING_REGISTER, 0, 10);
            // The float spans registers 2..3, short and ushort both read register 4, and the
            // INTEGER target uses 6..7. The frame of 10 registers from 0 covers them all.
            variable(frame, "float", FunctionCode.FLOAT, 2);
            variable(frame, "short", FunctionCode.SHORT, 4);
            variable(frame, "ushort", FunctionCode.UNSIGNED_SHORT, 4);
            ModbusVariable target = variable(frame, "target", FunctionCode.INTEGER, 6);

            TcpMasterConnection master = new TcpMasterConnection(null, null, null, null, null, connection, false);
            master.prepare();
            try {
                assertThat(master.isStarted()).isTrue();
                Map<String, Object> read = values(new ModbusFrameReader(master).read(List.of(frame)));
                // An offset of 0.001 is used because the registers hold a float near 3.14159, not
                // exactly 3.14.
                assertThat(((Number) read.get("float")).floatValue()).isEqualTo(3.14f, org.assertj.core.data.Offset.offset(0.001f));
                // SHORT yields a Short and UNSIGNED_SHORT an Integer, which is why the expected
                // values differ in type.
                assertThat(read.get("short")).isEqualTo((short) -2);
                assertThat(read.get("ushort")).isEqualTo(65534);

                // "70000" is parsed and written as a 32-bit INTEGER over two registers, high word
                // first.
                master.getSetValueHandler().handle(new SetValueRequest<>(target, "70000", Map.of()));
                assertThat(image.getRegister(6).getValue()).isEqualTo(1);       // 70000 = 0x0001_1170
                assertThat(image.getRegister(7).getValue()).isEqualTo(0x1170);
            } finally {
                master.clearState();
            }
        } finally {
            slave.close();
        }
    }

    @Test
    void tcpMasterWithReconnectOnErrorStaysStartedAfterAWrite() throws Exception {
        int port = freePort();
        SimpleProcessImage image = new SimpleProcessImage(1);
        for (int i = 0; i < 4; i++) {
            image.addRegister(new SimpleRegister(0));
        }
        ModbusSlave slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 2, false);
        slave.addProcessImage(1, image);
        slave.open();
        try {
            ModbusConnection connection = connection(port);
            connection.setReconnectOnError(true);
            // This is a SHORT at address 1 in a 4-register frame. The frame is built inline
            // because only the variable is needed.
            ModbusVariable target = variable(frame(connection, FrameType.HOLDING_REGISTER, 0, 4), "target", FunctionCode.SHORT, 1);

            TcpMasterConnection master = new TcpMasterConnection(null, null, null, null, null, connection, false);
            master.prepare();
            try {
                master.getSetValueHandler().handle(new SetValueRequest<>(target, "1234", Map.of()));
                // 1234 fits in one register, so the slave's register 1 holds it directly.
                assertThat(image.getRegister(1).getValue()).isEqualTo(1234);
                assertThat(master.isStarted()).isTrue();
            } finally {
                master.clearState();
            }
        } finally {
            slave.close();
        }
    }

    @Test
    void udpMasterReadsAndWritesCoils() throws Exception {
        int port = freePort();
        SimpleProcessImage image = new SimpleProcessImage(1);
        for (int i = 0; i < 8; i++) {
            // Only coil 3 starts set, so "on" reads true and "off" at coil 4 reads false.
            image.addDigitalOut(new SimpleDigitalOut(i == 3));
        }
        ModbusSlave slave = ModbusSlaveFactory.createUDPSlave(InetAddress.getLoopbackAddress(), port);
        slave.addProcessImage(1, image);
        slave.open();
        try {
            ModbusConnection connection = connection(port);
            ModbusFrame frame = frame(connection, FrameType.COIL, 0, 8);
            ModbusVariable on = variable(frame, "on", FunctionCode.COIL, 3);
            variable(frame, "off", FunctionCode.COIL, 4);

            UdpMasterConnection master = new UdpMasterConnection(null, null, null, null, null, connection);
            master.prepare();
            try {
                Map<String, Object> read = values(new ModbusFrameReader(master).read(List.of(frame)));
                assertThat(read).containsEntry("on", true).containsEntry("off", false);

                // Writing "false" to coil 3 clears it in the slave's image.
                master.getSetValueHandler().handle(new SetValueRequest<>(on, "false", Map.of()));
                assertThat(image.getDigitalOut(3).isSet()).isFalse();
            } finally {
                master.clearState();
            }
        } finally {
            slave.close();
        }
    }

    @Test
    void programSlaveIsThePeerOfProgramMaster() throws Exception {
        int port = freePort();
        ModbusConnection slaveConnection = connection(port);
        ModbusFrame slaveFrame = frame(slaveConnection, FrameType.HOLDING_REGISTER, 0, 4);
        ModbusVariable served = variable(slaveFrame, "served", FunctionCode.SHORT, 1);
        // The program's own TcpSlaveConnection serves this frame on the chosen port, and it is
        // prepared before the master connects.
        TcpSlaveConnection slave = new TcpSlaveConnection(null, null, null, null, null, null, slaveConnection, false);
        slave.prepare();
        try {
            // Writing to the slave's variable sets what the slave serves, so the master then reads
            // 1234 at address 1.
            slave.getSetValueHandler().handle(new SetValueRequest<>(served, "1234", Map.of()));

            ModbusConnection masterConnection = connection(port);
            ModbusFrame frame = frame(masterConnection, FrameType.HOLDING_REGISTER, 0, 4);
            variable(frame, "read", FunctionCode.SHORT, 1);
            TcpMasterConnection master = new TcpMasterConnection(null, null, null, null, null, masterConnection, false);
            master.prepare();
            try {
                // The value read is a Short, so the expected 1234 is cast to short.
                assertThat(values(new ModbusFrameReader(master).read(List.of(frame)))).containsEntry("read", (short) 1234);
            } finally {
                master.clearState();
            }
        } finally {
            slave.clearState();
        }
    }

    @Test
    void programUdpSlaveServesProgramUdpMaster() throws Exception {
        int port = freePort();
        ModbusConnection slaveConnection = connection(port);
        ModbusFrame slaveFrame = frame(slaveConnection, FrameType.COIL, 0, 8);
        ModbusVariable served = variable(slaveFrame, "served", FunctionCode.COIL, 5);
        UdpSlaveConnection slave = new UdpSlaveConnection(null, null, null, null, null, null, slaveConnection);
        slave.prepare();
        try {
            // Coil 5 is set on the program's UDP slave, and the master below reads the same
            // address.
            slave.getSetValueHandler().handle(new SetValueRequest<>(served, "true", Map.of()));

            ModbusConnection masterConnection = connection(port);
            ModbusFrame frame = frame(masterConnection, FrameType.COIL, 0, 8);
            variable(frame, "read", FunctionCode.COIL, 5);
            UdpMasterConnection master = new UdpMasterConnection(null, null, null, null, null, masterConnection);
            master.prepare();
            try {
                assertThat(values(new ModbusFrameReader(master).read(List.of(frame)))).containsEntry("read", true);
            } finally {
                master.clearState();
            }
        } finally {
            slave.clearState();
        }
    }

    @Test
    void swapFlagsReorderBytesAndWords() {
        // Port 502 is never opened here, because prepare is not called. The channel is used only
        // for its conversion methods.
        ModbusConnection connection = connection(502);
        ModbusFrame frame = frame(connection, FrameType.HOLDING_REGISTER, 0, 2);
        ModbusVariable v = variable(frame, "v", FunctionCode.INTEGER, 0);
        UdpMasterConnection channel = new UdpMasterConnection(null, null, null, null, null, connection);
        // By default, 0x01020304 as an INTEGER becomes the big-endian bytes 1, 2, 3, 4.
        byte[] plain = channel.convertValue(v, 0x01020304);
        assertThat(plain).containsExactly(1, 2, 3, 4);
        v.setWordSwapFlag(true);
        // A word swap exchanges the two 16-bit registers, giving 3, 4, 1, 2.
        assertThat(channel.convertValue(v, 0x01020304)).containsExactly(3, 4, 1, 2);
        v.setByteSwapFlag(true);
        // Adding a byte swap also reverses the bytes within each word, giving 4, 3, 2, 1.
        assertThat(channel.convertValue(v, 0x01020304)).containsExactly(4, 3, 2, 1);
        // The read-side convertValue undoes both swaps, so the bytes 4, 3, 2, 1 give back
        // 0x01020304.
        assertThat(channel.convertValue(v, new byte[]{4, 3, 2, 1}, new java.util.Date()).getValue()).isEqualTo(0x01020304);
    }

    @Test
    void registerCountFollowsTheDataType() {
        ModbusConnection connection = connection(502);
        ModbusFrame frame = frame(connection, FrameType.HOLDING_REGISTER, 0, 10);
        UdpMasterConnection channel = new UdpMasterConnection(null, null, null, null, null, connection);
        // Register count is one register per 16 bits: UNSIGNED_SHORT takes 1, FLOAT 2 and DOUBLE
        // 4.
        assertThat(channel.getRegisterCount(variable(frame, "a", FunctionCode.UNSIGNED_SHORT, 0))).isEqualTo(1);
        assertThat(channel.getRegisterCount(variable(frame, "b", FunctionCode.FLOAT, 0))).isEqualTo(2);
        assertThat(channel.getRegisterCount(variable(frame, "c", FunctionCode.DOUBLE, 0))).isEqualTo(4);
        ModbusVariable text = variable(frame, "d", FunctionCode.STRING, 0);
        text.setLength(5);
        // A 5-character string needs 5 bytes. At 2 bytes per register, that rounds up to 3
        // registers.
        assertThat(channel.getRegisterCount(text)).isEqualTo(3);
        ModbusVariable bit = variable(frame, "e", FunctionCode.COIL, 0);
        bit.setBitOffset(9);
        // The bytes form the register value 0x0200, in which bit 9 is set, so the COIL variable
        // with bit offset 9 reads true.
        assertThat(channel.convertValue(bit, new byte[]{0x02, 0x00}, new java.util.Date()).getValue()).isEqualTo(true);
    }
}
