// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.StaticDoubleBinaryVariation;
import com.automatak.dnp3.enums.EventDoubleBinaryVariation;

/** Settings of one point: event class, static and event variation. */
public class DoubleBinaryConfig extends PointConfig {
    public StaticDoubleBinaryVariation staticVariation = StaticDoubleBinaryVariation.values()[0];
    public EventDoubleBinaryVariation eventVariation = EventDoubleBinaryVariation.values()[0];

    @Override
    double deadband() {
        return 0;
    }
}
