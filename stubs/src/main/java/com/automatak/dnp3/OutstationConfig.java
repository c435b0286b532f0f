// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import java.time.Duration;

public class OutstationConfig {
    public boolean allowUnsolicited = false;
    public short maxControlsPerRequest = 16;
    public Duration selectTimeout = Duration.ofSeconds(10);
    public Duration solConfirmTimeout = Duration.ofSeconds(5);
    public Duration unsolRetryTimeout = Duration.ofSeconds(5);
}
