/*
 * Tests the S7 protocol against a peer created in the test and listening on loopback, and tests
 * the frame import path. The first test fills data block 5 of the peer with known bytes, describes
 * an 8-byte frame over them, reads the frame, then writes two variables through the set-value
 * handler and checks the peer's bytes directly. The second test feeds one extracted frame row to
 * the importer and checks that the connection service prepares and saves it.
 */
package com.garritia.mono.communication.protocols.s7;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.protocols.s7.converters.FrameArea;
import com.garritia.mono.communication.protocols.s7.converters.FrameType;
import com.garritia.mono.communication.protocols.s7.converters.S7Area;
import com.garritia.mono.communication.protocols.s7.excel.S7FrameExporter;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.model.ExtractedItem;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.comtel2000.mokka7.standin.S7StandInPeer;
import org.junit.jupiter.api.Test;

/**
 * The S7 connection reads and writes a data block of the stand-in S7 peer on loopback.
 */
class S7ProtocolTest {

    /**
     * Builds an active variable and links it both ways, to the frame and into the frame's variable
     * list; the start offset counts from the frame's start address.
     */
    static S7Variable variable(S7Frame frame, String name, FrameArea type, int start) {
        S7Variable v = new S7Variable();
        v.setName(name);
        v.setType(type);
        v.setStartAddress(start);
        v.setIsActive(true);
        v.setFrame(frame);
        frame.getVariables().add(v);
        return v;
    }

    @Test
    void readsAndWritesDataBlockOfPeer() throws Exception {
        // try-with-resources closes the peer after the test.
        try (S7StandInPeer peer = new S7StandInPeer(0)) {
            // Writes made through the protocol change this same array, so the assertions below
            // read it directly.
            byte[] db = peer.area("DB", 5);
            // ByteBuffer is big-endian by default, matching S7 byte order: bytes 10-11 hold -7 and
            // bytes 12-15 hold 2.5f.
            ByteBuffer.wrap(db, 10, 8).putShort((short) -7).putFloat(2.5f);   // INT at 10, REAL at 12
            db[16] = 0b0000_0100;                                                // BIT 2 of byte 16

            S7Connection connection = new S7Connection();
            connection.setName("s7 test");
            connection.setType(S7Area.PG);
            connection.setIp("127.0.0.1");
            connection.setPort(peer.getPort());
            connection.setRack(0);
            connection.setSlot(1);
            connection.setTimeout(1000);
            S7Device device = new S7Device();
            device.setName("plc");
            device.setScanTime(1000);
            device.setConnection(connection);
            S7Frame frame = new S7Frame();
            frame.setName("db5");
            frame.setType(FrameType.DB);
            frame.setDbNumber(5);
            // The frame covers bytes 10 to 17 of DB 5, so INT at offset 0 is byte 10, REAL at 2 is
            // byte 12 and BIT at 6 is byte 16.
            frame.setStartAddress(10);
            frame.setQuantity(8);
            frame.setDevice(device);
            variable(frame, "int", FrameArea.INT, 0);
            variable(frame, "real", FrameArea.REAL, 2);
            S7Variable bit = variable(frame, "bit", FrameArea.BIT, 6);
            // Bit 2 is the bit set by 0b0000_0100 above.
            bit.setBitOffset(2);
            // This DINT shares bytes 12-15 with the REAL; it is only written, after the read has
            // been checked.
            S7Variable dint = variable(frame, "dint", FrameArea.DINT, 2);

            S7Protocol protocol = new S7Protocol(null, null, null, null, null, connection);
            protocol.prepare();
            try {
                // Checked first, so a failed connection is reported before the read.
                assertThat(protocol.isStarted()).isTrue();
                // Each result pair maps to its variable's name and value; all four variable names
                // differ, so toMap sees no duplicate key.
                Map<String, Object> read = new S7FrameReader(protocol).read(new java.util.ArrayList<>(List.of(frame))).stream()
                        .collect(Collectors.toMap(p -> p.getLeft().getName(), p -> p.getRight().getValue()));
                assertThat(read.get("int")).isEqualTo(-7);
                assertThat(read.get("real")).isEqualTo(2.5f);
                assertThat(read.get("bit")).isEqualTo(true);

                // Writing 123456 as a DINT at frame offset 2 replaces bytes 12-15, so the
                // big-endian int read there is 123456.
                protocol.getSetValueHandler().handle(new SetValueRequest<>(dint, "123456", Map.of()));
                assertThat(ByteBuffer.wrap(db, 12, 4).getInt()).isEqualTo(123456);
                // Clearing bit 2 turns byte 16 from 0b0000_0100 into 0, which also shows that the
                // other bits of that byte were left at zero.
                protocol.getSetValueHandler().handle(new SetValueRequest<>(bit, "false", Map.of()));
                assertThat(db[16]).isEqualTo((byte) 0);
            } finally {
                protocol.clearState();
            }
        }
    }

    @Test
    void importedFrameRowIsPreparedAndSavedOnce() {
        // The same mock serves as the save callback and as the service given to the importer, so
        // verify sees both calls on one object.
        ConnectionService service = mock(ConnectionService.class);
        S7Frame frame = new S7Frame();
        // The extractor ignores its inputs and returns one item from sheet "frames", row 1,
        // holding frame.
        S7FrameExporter importer = new S7FrameExporter(
                (workbook, sheet, zip) -> new ExtractResult<>(1, 0, List.of(new ExtractedItem<>("frames", 1, frame)), List.of()),
                f -> service.upsertFrame(f, false), null, service);

        // The null workbook is never read, because the extractor lambda ignores its arguments.
        importer.importFromWorkbook(null, null);

        verify(service).prepareFrame(frame);
        // verify without a count means exactly once, so a second save of the same row fails the
        // test.
        verify(service).upsertFrame(frame, false);
    }
}
