// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.StaticBinaryOutputStatusVariation;
import com.automatak.dnp3.enums.EventBinaryOutputStatusVariation;

/** Settings of one point: event class, static and event variation. */
public class BinaryOutputStatusConfig extends PointConfig {
    public StaticBinaryOutputStatusVariation staticVariation = StaticBinaryOutputStatusVariation.values()[0];
    public EventBinaryOutputStatusVariation eventVariation = EventBinaryOutputStatusVariation.values()[0];

    @Override
    double deadband() {
        return 0;
    }
}
