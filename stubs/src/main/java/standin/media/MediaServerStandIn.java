/*
 * Stand-in for the streaming media server that the broadcast client talks to (not part of the program):
 * a plain HTTP server on loopback that keeps live streams in memory and answers the REST calls of
 * BroadcastClient under /{application}/rest/v2/broadcasts (count, list, get, create, update, delete,
 * start, stop). No video is handled.
 *
 * Run: java stubs/src/main/java/standin/media/MediaServerStandIn.java [port]   (default 5080)
 */
package standin.media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaServerStandIn {

    private static final Pattern FIELD = Pattern.compile("\"(streamId|name|status)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final Map<String, Map<String, String>> streams = new ConcurrentSkipListMap<>();
    private final HttpServer server;

    public MediaServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        MediaServerStandIn standIn = new MediaServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 5080);
        standIn.start();
        System.out.println("Media server stand-in on 127.0.0.1:" + standIn.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int at = path.indexOf("/rest/v2/broadcasts");
        if (at < 0) {
            send(exchange, 404, "{}");
            return;
        }
        String[] parts = path.substring(at + "/rest/v2/broadcasts".length()).split("/");
        List<String> p = new ArrayList<>();
        for (String part : parts) {
            if (!part.isEmpty()) {
                p.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
            }
        }
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (method.equals("GET") && !p.isEmpty() && p.get(0).equals("count")) {
            String search = p.size() > 1 ? p.get(1) : "";
            send(exchange, 200, "{\"number\":" + matching(search).size() + "}");
        } else if (method.equals("GET") && !p.isEmpty() && p.get(0).equals("list")) {
            // Only the search query parameter is read here. The sort and type options that the
            // real server's list call accepts are ignored, so results always come back in streamId
            // order from the sorted map.
            String query = exchange.getRequestURI().getQuery();
            String search = "";
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("search=")) {
                        search = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
                    }
                }
            }
            List<Map<String, String>> all = matching(search);
            int offset = Math.min(Integer.parseInt(p.get(1)), all.size());
            int size = Integer.parseInt(p.get(2));
            send(exchange, 200, toJson(all.subList(offset, Math.min(all.size(), offset + size))));
        } else if (method.equals("POST") && p.size() == 1 && p.get(0).equals("create")) {
            Map<String, String> stream = parse(body);
            stream.putIfAbsent("streamId", UUID.randomUUID().toString());
            stream.put("status", "created");
            streams.put(stream.get("streamId"), stream);
            send(exchange, 200, toJson(stream));
        } else if (p.size() == 2 && method.equals("POST") && (p.get(1).equals("start") || p.get(1).equals("stop"))) {
            Map<String, String> stream = streams.get(p.get(0));
            if (stream != null) {
                // Start and stop only change the stored status. The real server also starts
                // pulling a stream source or ends the running broadcast.
                stream.put("status", p.get(1).equals("start") ? "broadcasting" : "finished");
            }
            send(exchange, 200, result(stream != null));
        } else if (p.size() == 1 && method.equals("GET")) {
            Map<String, String> stream = streams.get(p.get(0));
            send(exchange, stream == null ? 404 : 200, stream == null ? "{}" : toJson(stream));
        } else if (p.size() == 1 && method.equals("PUT")) {
            Map<String, String> stream = streams.get(p.get(0));
            if (stream != null) {
                Map<String, String> changes = parse(body);
                changes.remove("streamId");
                stream.putAll(changes);
            }
            send(exchange, 200, result(stream != null));
        } else if (p.size() == 1 && method.equals("DELETE")) {
            send(exchange, 200, result(streams.remove(p.get(0)) != null));
        } else {
            send(exchange, 404, "{}");
        }
    }

    private List<Map<String, String>> matching(String search) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> stream : streams.values()) {
            if (search.isEmpty() || stream.getOrDefault("name", "").contains(search)) {
                found.add(stream);
            }
        }
        return found;
    }

    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new java.util.LinkedHashMap<>();
        Matcher matcher = FIELD.matcher(json);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        return fields;
    }

    private static String result(boolean success) {
        return "{\"success\":" + success + ",\"message\":\"\"}";
    }

    /**
     * Every field is written as a JSON string, and only streamId, name and status can ever be
     * stored. The real server's broadcast objects carry many more fields, numbers and booleans
     * among them.
     */
    private static String toJson(Map<String, String> stream) {
        StringBuilder json = new StringBuilder("{");
        stream.forEach((key, value) -> json.append(json.length() > 1 ? "," : "")
                .append('"').append(key).append("\":\"").append(value).append('"'));
        return json.append('}').toString();
    }

    private static String toJson(List<Map<String, String>> list) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> stream : list) {
            json.append(json.length() > 1 ? "," : "").append(toJson(stream));
        }
        return json.append(']').toString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
