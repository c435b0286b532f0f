// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class LinkLayerConfig {
    public boolean isMaster;
    public int localAddr;
    public int remoteAddr;

    public LinkLayerConfig(boolean isMaster) {
        this.isMaster = isMaster;
        this.localAddr = isMaster ? 1 : 1024;
        this.remoteAddr = isMaster ? 1024 : 1;
    }
}
