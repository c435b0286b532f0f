// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
// In-process: a listening server is found by clients of the same program through its host:port.
package com.beanit.iec61850bean;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ServerSocketFactory;

/** Server access point: serves one server model to the clients that associate with it. */
public final class ServerSap {
    private static final Map<String, ServerSap> LISTENING = new ConcurrentHashMap<>();

    private final int port;
    private final InetAddress bindAddr;
    final ServerModel serverModel;
    final List<ClientAssociation> associations = new CopyOnWriteArrayList<>();
    volatile ServerEventListener listener;

    /**
     * The backlog and the socket factory are ignored, and no socket is ever opened, unlike the
     * library, whose startListening creates its server socket with them.
     */
    public ServerSap(int port, int backlog, InetAddress bindAddr, ServerModel serverModel,
                     ServerSocketFactory serverSocketFactory) {
        this.port = port;
        this.bindAddr = bindAddr;
        this.serverModel = serverModel.copy();
    }

    private String key() {
        return (bindAddr == null ? "0.0.0.0" : bindAddr.getHostAddress()) + ":" + port;
    }

    static ServerSap find(InetAddress address, int port) {
        ServerSap sap = LISTENING.get(address.getHostAddress() + ":" + port);
        return sap != null ? sap : LISTENING.get("0.0.0.0:" + port);
    }

    public void startListening(ServerEventListener listener) throws IOException {
        this.listener = listener;
        if (LISTENING.putIfAbsent(key(), this) != null) {
            throw new BindException("Address already in use: " + key());
        }
    }

    public void stop() {
        if (!LISTENING.remove(key(), this)) {
            return;
        }
        for (ClientAssociation association : associations) {
            association.closedByServer();
        }
        ServerEventListener l = listener;
        if (l != null) {
            l.serverStoppedListening(this);
        }
    }

    public ServerModel getModelCopy() {
        synchronized (serverModel) {
            return serverModel.copy();
        }
    }

    /** Sets values of the served model (the values clients read). */
    public void setValues(List<BasicDataAttribute> bdas) {
        synchronized (serverModel) {
            for (BasicDataAttribute bda : bdas) {
                ModelNode node = serverModel.findModelNode(bda.getReference(), bda.getFc());
                if (node instanceof BasicDataAttribute) {
                    ((BasicDataAttribute) node).setValueFrom(bda);
                }
            }
        }
    }
}
