// Stand-in for JEasyOPC (javafish.clients.opc), an OPC DA client over Windows DCOM that Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks to the in-process OpcDaStandInServer, not to DCOM.
// Setting: the environment variable OPCDA_STANDIN names the servers it serves, each a prog id, "=" and its items
// joined by ",", servers joined by ";", e.g. OPCDA_STANDIN='Demo.Server.1=Tank.Level,Pump.On;Demo.Server.2=Valve'.
// The items start at 0; values written are kept in memory and read back until the program stops.
package javafish.clients.opc;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javafish.clients.opc.variant.Variant;

/** The stand-in's OPC DA server: item values per server prog id, kept in memory (the peer of tests and runs). */
public final class OpcDaStandInServer {
    private static final Map<String, Map<String, Variant>> SERVERS = new ConcurrentHashMap<>();

    static {
        String servers = System.getenv("OPCDA_STANDIN");
        for (String server : servers == null ? new String[0] : servers.split(";")) {
            String[] progIdAndItems = server.split("=", 2);
            String progId = progIdAndItems[0].trim();
            register(progId);
            for (String item : progIdAndItems.length < 2 ? new String[0] : progIdAndItems[1].split(",")) {
                put(progId, item.trim(), new Variant(0));
            }
        }
    }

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
