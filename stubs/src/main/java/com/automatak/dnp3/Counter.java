// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class Counter extends Measurement {
    public final long value;

    public Counter(long value, byte quality, long timestamp) {
        super(quality, timestamp);
        this.value = value;
    }

    @Override
    boolean sameValue(Measurement other, double deadband) {
        return other instanceof Counter && other.quality == quality && Math.abs(value - ((Counter) other).value) <= (long) deadband;
    }
}
