// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import java.time.Duration;

public class MasterConfig {
    public Duration responseTimeout = Duration.ofSeconds(5);
    public boolean disableUnsolOnStartup = true;
    /**
     * This stub never reads responseTimeout; the library fails a task when no response arrives
     * within it.
     */
    public boolean enableUnsol = true;
    public boolean startupIntegrity = true;
    public boolean integrityOnEventOverflowIIN = true;
}
