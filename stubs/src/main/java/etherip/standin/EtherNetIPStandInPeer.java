// Stand-in EtherNet/IP peer for runs on loopback: answers the stand-in client's tag reads and writes
// from its own memory (tags per slot, created by writes). Not EtherNet/IP.
// Run: java etherip.standin.EtherNetIPStandInPeer [port]
package etherip.standin;

import etherip.types.CIPData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EtherNetIPStandInPeer implements AutoCloseable {
    private final Map<String, String> tags = new ConcurrentHashMap<>();
    private final ServerSocket server;

    public EtherNetIPStandInPeer(int port) throws IOException {
        // Listens on loopback only, unlike a networked device.
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "eip-stand-in-peer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void putTag(int slot, String tag, CIPData value) {
        tags.put(slot + "/" + tag, value.encode());
    }

    public CIPData getTag(int slot, String tag) {
        String v = tags.get(slot + "/" + tag);
        return v == null ? null : CIPData.decode(v);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "eip-stand-in-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.US_ASCII)) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] r = line.trim().split(" ", 4);
                String key = r.length > 2 ? r[1] + "/" + r[2] : "";
                if ("R".equals(r[0]) && tags.containsKey(key)) {
                    out.println("OK " + tags.get(key));
                } else if ("W".equals(r[0]) && r.length == 4) {
                    tags.put(key, r[3]);
                    out.println("OK");
                } else {
                    out.println("ERR unknown tag " + key);
                }
            }
        } catch (IOException ignored) {
            // session ends
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        // 44818 is the registered EtherNet/IP TCP port, but the peer there speaks only the
        // client's text line protocol.
        try (EtherNetIPStandInPeer peer = new EtherNetIPStandInPeer(args.length > 0 ? Integer.parseInt(args[0]) : 44818)) {
            System.out.println("EtherNet/IP stand-in peer on 127.0.0.1:" + peer.getPort());
            Thread.currentThread().join();
        }
    }
}
