/*
 * Stand-in for an SMTP server (not part of the program): a plain SMTP receiver on loopback that accepts
 * every message and keeps it as a file, so that mail sent by the program can be checked without any
 * server outside this machine. No authentication, no TLS, no relaying.
 *
 * Run: java stubs/src/main/java/standin/smtp/SmtpStandIn.java [port] [folder]   (defaults: 2525, ./smtp-standin)
 */
package standin.smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class SmtpStandIn {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
        Path folder = Path.of(args.length > 1 ? args[1] : "smtp-standin");
        Files.createDirectories(folder);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("SMTP stand-in on 127.0.0.1:" + port + ", keeping messages in " + folder.toAbsolutePath());
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket, folder)).start();
            }
        }
    }

    private static void serve(Socket socket, Path folder) {
        try (socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
            reply(out, "220 127.0.0.1 SMTP stand-in");
            StringBuilder envelope = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
                switch (command) {
                    case "EHLO", "HELO" -> reply(out, "250 127.0.0.1");
                    // Addresses are never checked, so every sender and recipient gets 250, where a
                    // real SMTP server may refuse one.
                    case "MAIL", "RCPT" -> {
                        envelope.append(line).append("\r\n");
                        reply(out, "250 OK");
                    }
                    // DATA is accepted even when no MAIL or RCPT came before it, where a real SMTP
                    // server answers 503. The saved file starts with the envelope lines and a
                    // blank line, ahead of the message text.
                    case "DATA" -> {
                        reply(out, "354 End data with <CR><LF>.<CR><LF>");
                        StringBuilder data = new StringBuilder(envelope).append("\r\n");
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                        }
                        Path file = folder.resolve("mail-" + System.currentTimeMillis() + "-" + COUNT.incrementAndGet() + ".eml");
                        Files.writeString(file, data, StandardCharsets.UTF_8);
                        envelope.setLength(0);
                        reply(out, "250 OK kept as " + file.getFileName());
                    }
                    case "RSET" -> {
                        envelope.setLength(0);
                        reply(out, "250 OK");
                    }
                    case "NOOP" -> reply(out, "250 OK");
                    case "QUIT" -> {
                        reply(out, "221 Bye");
                        return;
                    }
                    default -> reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException e) {
            System.err.println("SMTP stand-in: " + e.getMessage());
        }
    }

    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }
}
