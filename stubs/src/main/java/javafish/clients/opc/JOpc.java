// Stand-in for JEasyOPC (javafish.clients.opc), an OPC DA client over Windows DCOM that Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks to the in-process OpcDaStandInServer, not to DCOM.
package javafish.clients.opc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javafish.clients.opc.component.OpcGroup;
import javafish.clients.opc.component.OpcItem;
import javafish.clients.opc.exception.ConnectivityException;
import javafish.clients.opc.exception.CoUninitializeException;
import javafish.clients.opc.exception.OpcException;
import javafish.clients.opc.exception.SynchReadException;
import javafish.clients.opc.exception.SynchWriteException;
import javafish.clients.opc.exception.UnableRemoveGroupException;
import javafish.clients.opc.variant.Variant;

/** OPC DA client of one server (host, prog id). */
public class JOpc {
    private final String host;
    private final String serverProgID;
    private final String clientHandle;
    private final List<OpcGroup> groups = new ArrayList<>();
    private boolean connected;
    private boolean registered;

    public JOpc(String host, String serverProgID, String clientHandle) {
        this.host = host;
        this.serverProgID = serverProgID;
        this.clientHandle = clientHandle;
    }

    /**
     * The body is empty in this stub, so COM is never initialized, unlike JEasyOPC, which
     * initializes COM for the calling thread before its DCOM calls.
     */
    public static void coInitialize() {
    }

    public static void coUninitialize() throws CoUninitializeException {
    }

    public void connect() throws ConnectivityException {
        if (!OpcDaStandInServer.isRegistered(serverProgID)) {
            throw new ConnectivityException("OPC server not found: " + serverProgID + " on " + host);
        }
        connected = true;
    }

    public void disconnect() {
        connected = false;
        registered = false;
    }

    public boolean ping() {
        return connected && OpcDaStandInServer.isRegistered(serverProgID);
    }

    public void addGroup(OpcGroup group) {
        groups.add(group);
    }

    public void registerGroups() throws OpcException {
        if (!connected) {
            throw new ConnectivityException("not connected");
        }
        registered = true;
    }

    public void unregisterGroups() throws UnableRemoveGroupException {
        registered = false;
    }

    public OpcGroup synchReadGroup(OpcGroup group) throws OpcException {
        if (!ping() || !registered || group == null) {
            throw new SynchReadException("group cannot be read");
        }
        for (OpcItem item : group.getItems()) {
            Variant value = OpcDaStandInServer.get(serverProgID, item.getItemName());
            item.setQuality(value != null);
            if (value != null) {
                item.setValue(value);
            }
            item.setTimeStamp(Calendar.getInstance());
        }
        return group;
    }

    public void synchWriteItem(OpcGroup group, OpcItem item) throws OpcException {
        if (!ping() || !registered) {
            throw new SynchWriteException("item cannot be written");
        }
        OpcDaStandInServer.put(serverProgID, item.getItemName(), item.getValue());
    }
}
