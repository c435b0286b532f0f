// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.ChannelState;
import com.automatak.dnp3.enums.LinkStatus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** An outstation (server) channel holding outstations by link address, or a master (client) channel holding masters. */
public class Channel {

    final DNP3Manager manager;
    final String id;
    final boolean server;
    final String host;
    final int port;
    final ChannelRetry retry;
    private final ChannelListener listener;
    final Map<Integer, Outstation> outstations = new ConcurrentHashMap<>();
    final List<Master> masters = new CopyOnWriteArrayList<>();
    /** For an outstation channel: the master channels connected to it. */
    final CopyOnWriteArrayList<Channel> clients = new CopyOnWriteArrayList<>();
    private volatile ChannelState state = ChannelState.CLOSED;
    private volatile Channel connectedTo;

    Channel(DNP3Manager manager, String id, boolean server, String host, int port, ChannelRetry retry, ChannelListener listener) {
        this.manager = manager;
        this.id = id;
        this.server = server;
        this.host = host;
        this.port = port;
        this.retry = retry;
        this.listener = listener;
    }

    public Outstation addOutstation(String id, CommandHandler commandHandler, OutstationApplication application,
                                    OutstationStackConfig config) {
        Outstation outstation = new Outstation(this, id, commandHandler, application, config);
        if (outstations.putIfAbsent(config.linkConfig.localAddr, outstation) != null) {
            throw new IllegalArgumentException("DNP3 link address " + config.linkConfig.localAddr + " is already in use");
        }
        return outstation;
    }

    public Master addMaster(String id, SOEHandler handler, MasterApplication application, MasterStackConfig config) {
        Master master = new Master(this, id, handler, application, config);
        masters.add(master);
        return master;
    }

    public void shutdown() {
        masters.forEach(Master::shutdown);
        masters.clear();
        outstations.values().forEach(Outstation::shutdown);
        outstations.clear();
        if (server) {
            DNP3Manager.SERVERS.remove(port, this);
            clients.clear();
        } else if (connectedTo != null) {
            connectedTo.disconnected(this);
        }
        connectedTo = null;
        setState(ChannelState.SHUTDOWN);
    }

    void setState(ChannelState newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onStateChange(newState);
            }
        }
    }

    private void disconnected(Channel client) {
        clients.remove(client);
        if (clients.isEmpty() && state == ChannelState.OPEN) {
            setState(ChannelState.OPENING);
        }
    }

    ChannelState state() {
        return state;
    }

    /** For a master channel: the outstation channel listening on its port, or null (the channel keeps retrying). */
    Channel connect() {
        if (state == ChannelState.SHUTDOWN) {
            return null;
        }
        // Only the port picks the peer, and host is never read in this class. Any live outstation
        // channel of this process on that port is taken, where the library would open a TCP
        // connection to host and port.
        Channel peer = DNP3Manager.SERVERS.get(port);
        if (peer != null && peer.state() != ChannelState.SHUTDOWN) {
            if (connectedTo != peer) {
                connectedTo = peer;
                peer.clients.addIfAbsent(this);
                setState(ChannelState.OPEN);
                peer.setState(ChannelState.OPEN);
                peer.outstations.values().forEach(o -> o.application.onStateChange(LinkStatus.RESET));
                masters.forEach(m -> m.application.onOpen());
            }
            return peer;
        }
        if (connectedTo != null) {
            connectedTo.disconnected(this);
            connectedTo = null;
            masters.forEach(m -> m.application.onClose());
        }
        setState(ChannelState.OPENING);
        return null;
    }
}
