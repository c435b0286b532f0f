// Stand-in for the mokka7 S7 client library (org.comtel2000:mokka7), which Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks a simple line protocol of its own
// to the stand-in peer org.comtel2000.mokka7.standin.S7StandInPeer, not the S7 protocol.
package org.comtel2000.mokka7;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.comtel2000.mokka7.block.S7DataItem;
import org.comtel2000.mokka7.exception.S7Exception;
import org.comtel2000.mokka7.type.AreaType;
import org.comtel2000.mokka7.util.S7;

/** Client of the stand-in peer: "R area db start size" answers "OK hex"; "W area db start hex" answers "OK". */
public class S7Client {
    private static final int PDU_LENGTH = 480;
    private final S7Config config;
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;

    public S7Client(S7Config config) {
        this.config = config;
    }

    public void connect() throws S7Exception {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(config.host, config.port), config.connectTimeout);
            socket.setSoTimeout(config.readTimeout);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.US_ASCII);
        } catch (IOException e) {
            disconnect();
            throw new S7Exception("connect failed", e);
        }
    }

    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing
        }
        socket = null;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * This stub always returns 480, connected or not, unlike mokka7, which reports the PDU length
     * agreed with the PLC during connect.
     */
    public int getPduLength() {
        return PDU_LENGTH;
    }

    private String call(String request) throws S7Exception {
        if (!isConnected()) {
            throw new S7Exception("not connected");
        }
        try {
            out.println(request);
            String answer = in.readLine();
            if (answer == null) {
                disconnect();
                throw new S7Exception("connection closed");
            }
            if (!answer.startsWith("OK")) {
                throw new S7Exception(answer);
            }
            return answer.length() > 3 ? answer.substring(3) : "";
        } catch (IOException e) {
            disconnect();
            throw new S7Exception("i/o error", e);
        }
    }

    public byte[] readBytes(AreaType area, int db, int start, int size) throws S7Exception {
        return HexFormat.of().parseHex(call("R " + area + " " + db + " " + start + " " + size));
    }

    public byte readByte(AreaType area, int db, int start) throws S7Exception {
        return readBytes(area, db, start, 1)[0];
    }

    public void readMultiVars(S7DataItem[] items, int count) throws S7Exception {
        for (int i = 0; i < count; i++) {
            S7DataItem item = items[i];
            try {
                item.data = readBytes(item.area, item.db, item.start, item.amount);
                item.result = 0;
            } catch (S7Exception e) {
                if (!isConnected()) {
                    throw e;
                }
                item.result = 5;
            }
        }
    }

    public void writeBytes(AreaType area, int db, int start, byte[] data) throws S7Exception {
        call("W " + area + " " + db + " " + start + " " + HexFormat.of().formatHex(data));
    }

    public void writeByte(AreaType area, int db, int start, byte value) throws S7Exception {
        writeBytes(area, db, start, new byte[]{value});
    }

    public void writeS7String(AreaType area, int db, int start, int size, String value) throws S7Exception {
        byte[] data = new byte[size + 2];
        S7.setS7StringAt(data, 0, size, value);
        writeBytes(area, db, start, data);
    }

    public void writeS7WString(AreaType area, int db, int start, int size, String value) throws S7Exception {
        byte[] data = new byte[size * 2 + 4];
        S7.setS7WStringAt(data, 0, size, value);
        writeBytes(area, db, start, data);
    }
}
