// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class BinaryInput extends Measurement {
    public final boolean value;

    public BinaryInput(boolean value, byte quality, long timestamp) {
        super(quality, timestamp);
        this.value = value;
    }

    @Override
    boolean sameValue(Measurement other, double deadband) {
        return other instanceof BinaryInput && other.quality == quality && value == ((BinaryInput) other).value;
    }
}
