// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class BinaryOutputStatus extends Measurement {
    public final boolean value;

    public BinaryOutputStatus(boolean value, byte quality, long timestamp) {
        super(quality, timestamp);
        this.value = value;
    }

    @Override
    boolean sameValue(Measurement other, double deadband) {
        return other instanceof BinaryOutputStatus && other.quality == quality && value == ((BinaryOutputStatus) other).value;
    }
}
