// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
// No DNP3 wire encoding: a master channel finds the outstation channel in this process by its port (the stand-in
// talks loopback only) and reads values and sends commands by direct calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.ServerAcceptMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DNP3Manager {

    /** The listening (outstation) channels of this process, by port. */
    static final Map<Integer, Channel> SERVERS = new ConcurrentHashMap<>();

    final ScheduledExecutorService executor;
    final LogHandler logHandler;
    private final List<Channel> channels = new CopyOnWriteArrayList<>();

    public DNP3Manager(int concurrencyHint, LogHandler logHandler) {
        this.executor = new ScheduledThreadPoolExecutor(Math.max(1, concurrencyHint), r -> {
            Thread t = new Thread(r, "dnp3-standin");
            t.setDaemon(true);
            return t;
        });
        this.logHandler = logHandler;
    }

    /**
     * The levels and mode arguments are ignored and the endpoint is only stored. The library would
     * filter the channel's logging by levels and listen on that endpoint.
     */
    public Channel addTCPServer(String id, int levels, ServerAcceptMode mode, String endpoint, int port, ChannelListener listener) {
        Channel channel = new Channel(this, id, true, endpoint, port, null, listener);
        if (SERVERS.putIfAbsent(port, channel) != null) {
            throw new IllegalStateException("DNP3 port " + port + " is already in use");
        }
        channels.add(channel);
        channel.setState(com.automatak.dnp3.enums.ChannelState.OPENING);
        return channel;
    }

    public Channel addTCPClient(String id, int levels, ChannelRetry retry, String host, String adapter, int port, ChannelListener listener) {
        Channel channel = new Channel(this, id, false, host, port, retry, listener);
        channels.add(channel);
        channel.setState(com.automatak.dnp3.enums.ChannelState.OPENING);
        return channel;
    }

    public void shutdown() {
        channels.forEach(Channel::shutdown);
        channels.clear();
        executor.shutdownNow();
    }
}
