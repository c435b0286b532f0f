// Stand-in for the etherip EtherNet/IP library (package etherip), which Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks a simple line protocol of its own
// to the stand-in peer etherip.standin.EtherNetIPStandInPeer, not EtherNet/IP.
package etherip;

import etherip.types.CIPData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Client of the stand-in peer: "R slot tag" answers "OK TYPE hex"; "W slot tag TYPE hex" answers "OK". */
public class EtherNetIP implements AutoCloseable {
    private final String address;
    private final int slot;
    private Socket connection;
    private BufferedReader in;
    private PrintWriter out;

    public EtherNetIP(String address, int slot) {
        this.address = address;
        this.slot = slot;
    }

    /**
     * Only opens a TCP socket, with up to retries+1 attempts. It sends no EtherNet/IP
     * RegisterSession, which that protocol needs before any tag request.
     */
    public void connectTcp(int port, int timeoutMs, int retries, Object unused) throws Exception {
        IOException last = null;
        for (int i = 0; i <= retries; i++) {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(address, port), timeoutMs);
                s.setSoTimeout(timeoutMs);
                in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.US_ASCII);
                connection = s;
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    public Socket getConnection() {
        return connection;
    }

    public boolean isOpen() {
        return connection != null && !connection.isClosed();
    }

    private synchronized String call(String request) throws Exception {
        if (!isOpen()) {
            throw new IOException("not connected");
        }
        try {
            out.println(request);
            String answer = in.readLine();
            if (answer == null) {
                close();
                throw new IOException("connection closed");
            }
            if (!answer.startsWith("OK")) {
                throw new IOException(answer);
            }
            return answer.length() > 3 ? answer.substring(3) : "";
        } catch (IOException e) {
            if (e.getMessage() == null || !e.getMessage().startsWith("ERR")) {
                close();
            }
            throw e;
        }
    }

    public CIPData readTag(int slot, String tag) throws Exception {
        return CIPData.decode(call("R " + slot + " " + tag));
    }

    /**
     * maxPerRequest is ignored and each tag goes out as its own request, where EtherNet/IP can
     * group reads into one Multiple Service Packet.
     */
    public CIPData[] readTags(int slot, int maxPerRequest, String... tags) throws Exception {
        CIPData[] result = new CIPData[tags.length];
        for (int i = 0; i < tags.length; i++) {
            result[i] = readTag(slot, tags[i]);
        }
        return result;
    }

    public void writeTag(int slot, String tag, CIPData value) throws Exception {
        call("W " + slot + " " + tag + " " + value.encode());
    }

    @Override
    public void close() throws IOException {
        if (connection != null) {
            connection.close();
        }
    }
}
