// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
// In-process: associates with a ServerSap of the same program listening on the given host:port.
package com.beanit.iec61850bean;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;

/** Client access point. */
public final class ClientSap {
    /**
     * The response timeout and the message fragment timeout are stored here but never read in this
     * stub, unlike the library, whose requests use them to stop waiting on the network.
     */
    private int responseTimeout = 20000;
    private int messageFragmentTimeout = 10000;

    public ClientSap() {
    }

    public void setResponseTimeout(int timeout) {
        this.responseTimeout = timeout;
    }

    public void setMessageFragmentTimeout(int timeout) {
        this.messageFragmentTimeout = timeout;
    }

    /**
     * The authentication parameter is ignored in this stub, so any value associates, unlike the
     * library, which sends it to the server with the association request.
     */
    public ClientAssociation associate(InetAddress address, int port, String authenticationParameter,
                                       ClientEventListener reportListener) throws IOException {
        ServerSap sap = ServerSap.find(address, port);
        if (sap == null) {
            throw new ConnectException("Connection refused: " + address.getHostAddress() + ":" + port);
        }
        ClientAssociation association = new ClientAssociation(sap, reportListener);
        sap.associations.add(association);
        return association;
    }

    /**
     * The local address and port are ignored in this stub, unlike the library, which binds the
     * client's socket to them.
     */
    public ClientAssociation associate(InetAddress address, int port, String authenticationParameter,
                                       InetAddress localAddr, int localPort, ClientEventListener reportListener)
            throws IOException {
        return associate(address, port, authenticationParameter, reportListener);
    }
}
