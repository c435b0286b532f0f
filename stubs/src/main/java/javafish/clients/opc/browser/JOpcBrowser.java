// Stand-in for JEasyOPC (javafish.clients.opc), an OPC DA client over Windows DCOM that Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks to the in-process OpcDaStandInServer, not to DCOM.
package javafish.clients.opc.browser;

import java.util.Map;
import javafish.clients.opc.JOpc;
import javafish.clients.opc.OpcDaStandInServer;
import javafish.clients.opc.exception.ConnectivityException;
import javafish.clients.opc.exception.UnableAddGroupException;
import javafish.clients.opc.exception.UnableAddItemException;
import javafish.clients.opc.exception.UnableBrowseBranchException;
import javafish.clients.opc.exception.UnableBrowseLeafException;
import javafish.clients.opc.exception.UnableIBrowseException;

/** Browses the item space of an OPC server: the stand-in server's items form a flat space with no branches. */
public class JOpcBrowser extends JOpc {
    private final String serverProgID;

    public JOpcBrowser(String host, String serverProgID, String clientHandle) {
        super(host, serverProgID, clientHandle);
        this.serverProgID = serverProgID;
    }

    public String[] getOpcBranch(String branch) throws UnableBrowseBranchException, UnableIBrowseException {
        if (!ping()) {
            throw new UnableIBrowseException("not connected");
        }
        return new String[0];
    }

    /** Leaves: four fields joined by ";" (name, access path, item id, type). */
    public String[] getOpcItems(String branch, boolean download)
            throws UnableBrowseLeafException, UnableIBrowseException, UnableAddGroupException, UnableAddItemException {
        if (!ping()) {
            throw new UnableIBrowseException("not connected");
        }
        Map<String, ?> items = OpcDaStandInServer.standInItems(serverProgID);
        return items.keySet().stream().map(name -> name + ";;" + name + ";" + "VARIANT").toArray(String[]::new);
    }
}
