// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.StaticFrozenCounterVariation;
import com.automatak.dnp3.enums.EventFrozenCounterVariation;

/** Settings of one point: event class, static and event variation, deadband. */
public class FrozenCounterConfig extends PointConfig {
    public StaticFrozenCounterVariation staticVariation = StaticFrozenCounterVariation.values()[0];
    public EventFrozenCounterVariation eventVariation = EventFrozenCounterVariation.values()[0];
    public int deadband = 0;

    @Override
    double deadband() {
        return deadband;
    }
}
