// Stand-in for JEasyOPC (javafish.clients.opc), an OPC DA client over Windows DCOM that Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks to the in-process OpcDaStandInServer, not to DCOM.
package javafish.clients.opc;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javafish.clients.opc.variant.Variant;

/** The stand-in's OPC DA server: item values per server prog id, kept in memory (the peer of tests and runs). */
public final class OpcDaStandInServer {
    private static final Map<String, Map<String, Variant>> SERVERS = new ConcurrentHashMap<>();

    private OpcDaStandInServer() {
    }

    /** Makes a server with this prog id available (items are added by put or by writes). */
    public static void register(String progId) {
        SERVERS.computeIfAbsent(progId, k -> new TreeMap<>());
    }

    public static void unregister(String progId) {
        SERVERS.remove(progId);
    }

    public static boolean isRegistered(String progId) {
        return progId != null && SERVERS.containsKey(progId);
    }

    public static synchronized void put(String progId, String itemName, Variant value) {
        register(progId);
        SERVERS.get(progId).put(itemName, value);
    }

    public static synchronized Variant get(String progId, String itemName) {
        Map<String, Variant> items = SERVERS.get(progId);
        return items == null ? null : items.get(itemName);
    }

    public static synchronized Map<String, Variant> standInItems(String progId) {
        Map<String, Variant> items = SERVERS.get(progId);
        return items == null ? Map.of() : new TreeMap<>(items);
    }
}
