// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class OutstationStackConfig {
    public final LinkLayerConfig linkConfig = new LinkLayerConfig(false);
    public final OutstationConfig outstationConfig = new OutstationConfig();
    public final DatabaseConfig databaseConfig;
    public final EventBufferConfig eventBufferConfig;

    public OutstationStackConfig(DatabaseConfig databaseConfig, EventBufferConfig eventBufferConfig) {
        this.databaseConfig = databaseConfig;
        this.eventBufferConfig = eventBufferConfig;
    }
}
