/*
 * Tests EthernetIpCommunicator against an EtherNetIPStandInPeer on loopback. Tags are put into the
 * peer, read back through EthernetIpFrameReader, and written through the communicator's set-value
 * handler, with each write checked on the peer. The variable helper links every variable to its
 * frame in both directions before the communicator is built. A second test checks the word index
 * for bit variables without any network.
 */
package com.garritia.mono.communication.protocols.ethernet_ip;

import static org.assertj.core.api.Assertions.assertThat;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpBitParentType;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpVariableType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;

import etherip.standin.EtherNetIPStandInPeer;
import etherip.types.CIPData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The EtherNet/IP connection reads and writes tags of the stand-in peer on loopback.
 */
class EthernetIpCommunicatorTest {

    static EthernetIpVariable variable(EthernetIpFrame frame, String tag, EthernetIpVariableType type) {
        EthernetIpVariable v = new EthernetIpVariable();
        v.setName(tag);
        v.setType(type);
        v.setIsActive(true);
        v.setFrame(frame);
        // Adding the variable to the frame's list as well as setting its frame keeps both sides of
        // the link consistent.
        frame.getVariables().add(v);
        return v;
    }

    @Test
    void readsAndWritesTagsOfPeer() throws Exception {
        // The connection later uses peer.getPort() rather than a fixed number, and
        // try-with-resources closes the peer when the test ends.
        try (EtherNetIPStandInPeer peer = new EtherNetIPStandInPeer(0)) {
            CIPData dint = new CIPData(CIPData.Type.DINT, 1);
            dint.set(0, 42);
            peer.putTag(0, "Counter", dint);
            CIPData real = new CIPData(CIPData.Type.REAL, 1);
            real.set(0, 1.5f);
            peer.putTag(0, "Level", real);
            // The BOOL tag starts with default content and is changed only by the write further
            // down.
            peer.putTag(0, "Run", new CIPData(CIPData.Type.BOOL, 1));

            EthernetIpConnection connection = new EthernetIpConnection();
            connection.setName("eip test");
            connection.setIp("127.0.0.1");
            connection.setPort(peer.getPort());
            connection.setTimeoutInMs(1000);
            connection.setRetries(0);
            EthernetIpDevice device = new EthernetIpDevice();
            device.setName("controller");
            device.setSlot(0);
            device.setScanTime(1000);
            device.setConnection(connection);
            EthernetIpFrame frame = new EthernetIpFrame();
            frame.setName("tags");
            frame.setDevice(device);
            EthernetIpVariable counter = variable(frame, "Counter", EthernetIpVariableType.DINT);
            variable(frame, "Level", EthernetIpVariableType.REAL);
            EthernetIpVariable run = variable(frame, "Run", EthernetIpVariableType.BOOL);

            EthernetIpCommunicator communicator = new EthernetIpCommunicator(null, null, null, null, null, connection);
            communicator.prepare();
            try {
                // isStarted is asserted first, so a failed prepare shows up before any read is
                // attempted.
                assertThat(communicator.isStarted()).isTrue();
                // The reader returns variable/value pairs, which are keyed here by tag name.
                // Collectors.toMap throws on duplicate keys, so tag names in the frame must be
                // unique.
                Map<String, Object> read = new EthernetIpFrameReader(communicator).read(List.of(frame)).stream()
                        .collect(Collectors.toMap(p -> p.getLeft().getName(), p -> p.getRight().getValue()));
                // DINT comes back as the Integer 42 and REAL as the Float 1.5f. The Run tag is
                // read too but not checked here.
                assertThat(read).containsEntry("Counter", 42).containsEntry("Level", 1.5f);

                // The value is given as the string "7", and the handler converts it for the DINT
                // tag before writing.
                communicator.getSetValueHandler().handle(new SetValueRequest<>(counter, "7", Map.of()));
                assertThat(peer.getTag(0, "Counter").getNumber(0)).isEqualTo(7);

                communicator.getSetValueHandler().handle(new SetValueRequest<>(run, "true", Map.of()));
                // A BOOL written as "true" is stored as the number 1 on the peer.
                assertThat(peer.getTag(0, "Run").getNumber(0).intValue()).isEqualTo(1);
            } finally {
                // clearState runs in finally, so the communicator is cleared even when an
                // assertion fails.
                communicator.clearState();
            }
        }
    }

    @Test
    void bitVariablesAddressTheWordOfTheirParentType() {
        EthernetIpConnection connection = new EthernetIpConnection();
        EthernetIpCommunicator communicator = new EthernetIpCommunicator(null, null, null, null, null, connection);
        EthernetIpVariable v = new EthernetIpVariable();
        v.setBitParentType(EthernetIpBitParentType.DWORD);
        // Bit 37 under a DWORD parent: 32 bits per word, and 37 / 32 = 1. Under a SINT parent: 8
        // bits per word, and 37 / 8 = 4.
        assertThat(communicator.toWordIndex(v, 37)).isEqualTo(1);
        v.setBitParentType(EthernetIpBitParentType.SINT);
        assertThat(communicator.toWordIndex(v, 37)).isEqualTo(4);
    }
}
