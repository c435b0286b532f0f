// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.StaticBinaryVariation;
import com.automatak.dnp3.enums.EventBinaryVariation;

/** Settings of one point: event class, static and event variation. */
public class BinaryConfig extends PointConfig {
    public StaticBinaryVariation staticVariation = StaticBinaryVariation.values()[0];
    public EventBinaryVariation eventVariation = EventBinaryVariation.values()[0];

    @Override
    double deadband() {
        return 0;
    }
}
