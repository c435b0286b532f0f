// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.DoubleBit;

public class DoubleBitBinaryInput extends Measurement {
    public final DoubleBit value;

    public DoubleBitBinaryInput(DoubleBit value, byte quality, long timestamp) {
        super(quality, timestamp);
        this.value = value;
    }

    @Override
    boolean sameValue(Measurement other, double deadband) {
        return other instanceof DoubleBitBinaryInput && other.quality == quality && value == ((DoubleBitBinaryInput) other).value;
    }
}
