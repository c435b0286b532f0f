// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import java.time.Duration;

public class ChannelRetry {
    public final Duration minRetryDelay;
    public final Duration maxRetryDelay;

    public ChannelRetry(Duration minRetryDelay, Duration maxRetryDelay) {
        this.minRetryDelay = minRetryDelay;
        this.maxRetryDelay = maxRetryDelay;
    }
}
