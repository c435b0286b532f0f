// Stand-in for the mokka7 S7 client library (org.comtel2000:mokka7), which Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks a simple line protocol of its own
// to the stand-in peer org.comtel2000.mokka7.standin.S7StandInPeer, not the S7 protocol.
package org.comtel2000.mokka7;

import org.comtel2000.mokka7.type.ConnectionType;

public class S7Config {
    final ConnectionType type;
    final String host;
    final int port;
    final int rack;
    final int slot;
    final int connectTimeout;
    final int readTimeout;

    public S7Config(ConnectionType type, String host, Integer port, Integer rack, Integer slot, Integer connectTimeout,
                    Integer readTimeout) {
        this.type = type;
        this.host = host;
        this.port = port == null ? 102 : port;
        this.rack = rack == null ? 0 : rack;
        this.slot = slot == null ? 0 : slot;
        this.connectTimeout = connectTimeout == null ? 2000 : connectTimeout;
        this.readTimeout = readTimeout == null ? 2000 : readTimeout;
    }
}
