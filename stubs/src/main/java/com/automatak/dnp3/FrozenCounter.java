// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class FrozenCounter extends Measurement {
    public final long value;

    public FrozenCounter(long value, byte quality, long timestamp) {
        super(quality, timestamp);
        this.value = value;
    }

    @Override
    boolean sameValue(Measurement other, double deadband) {
        return other instanceof FrozenCounter && other.quality == quality && Math.abs(value - ((FrozenCounter) other).value) <= (long) deadband;
    }
}
