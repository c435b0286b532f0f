// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

/** A value's quality flags and time (ms since epoch). */
public abstract class Measurement {
    public final byte quality;
    public final long timestamp;

    protected Measurement(byte quality, long timestamp) {
        this.quality = quality;
        this.timestamp = timestamp;
    }

    abstract boolean sameValue(Measurement other, double deadband);
}
