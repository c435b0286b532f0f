// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class AnalogOutputStatus extends Measurement {
    public final double value;

    public AnalogOutputStatus(double value, byte quality, long timestamp) {
        super(quality, timestamp);
        this.value = value;
    }

    @Override
    boolean sameValue(Measurement other, double deadband) {
        return other instanceof AnalogOutputStatus && other.quality == quality && Math.abs(value - ((AnalogOutputStatus) other).value) <= deadband;
    }
}
