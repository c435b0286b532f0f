// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class MasterStackConfig {
    public final LinkLayerConfig linkConfig = new LinkLayerConfig(true);
    public final MasterConfig masterConfig = new MasterConfig();
}
