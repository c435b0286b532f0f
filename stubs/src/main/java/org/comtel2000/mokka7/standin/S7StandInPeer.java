// Stand-in S7 peer for runs on loopback: answers the stand-in client's read and write requests
// from its own memory (one byte array per area and data block). Not the S7 protocol.
// Run: java org.comtel2000.mokka7.standin.S7StandInPeer [port]
package org.comtel2000.mokka7.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class S7StandInPeer implements AutoCloseable {
    private static final int AREA_SIZE = 65536;
    private final Map<String, byte[]> memory = new ConcurrentHashMap<>();
    private final ServerSocket server;

    public S7StandInPeer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "s7-stand-in-peer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Any area and block number gets a zeroed 65536-byte array on first use, so reading a data
     * block that was never defined succeeds with zeros, whereas a real S7 PLC answers such a
     * request with an error.
     */
    public byte[] area(String area, int db) {
        return memory.computeIfAbsent(area + "/" + db, k -> new byte[AREA_SIZE]);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "s7-stand-in-session");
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
                out.println(answer(line.trim().split(" ")));
            }
        } catch (IOException ignored) {
            // session ends
        }
    }

    String answer(String[] r) {
        try {
            byte[] mem = area(r[1], Integer.parseInt(r[2]));
            int start = Integer.parseInt(r[3]);
            synchronized (mem) {
                if ("R".equals(r[0])) {
                    byte[] data = new byte[Integer.parseInt(r[4])];
                    System.arraycopy(mem, start, data, 0, data.length);
                    return "OK " + HexFormat.of().formatHex(data);
                } else if ("W".equals(r[0])) {
                    byte[] data = HexFormat.of().parseHex(r[4]);
                    System.arraycopy(data, 0, mem, start, data.length);
                    return "OK";
                }
            }
            return "ERR 1 unknown request";
        } catch (RuntimeException e) {
            return "ERR 5 " + e.getClass().getSimpleName();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        try (S7StandInPeer peer = new S7StandInPeer(args.length > 0 ? Integer.parseInt(args[0]) : 10102)) {
            System.out.println("S7 stand-in peer on 127.0.0.1:" + peer.getPort());
            Thread.currentThread().join();
        }
    }
}
