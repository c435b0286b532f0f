// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.StaticCounterVariation;
import com.automatak.dnp3.enums.EventCounterVariation;

/** Settings of one point: event class, static and event variation, deadband. */
public class CounterConfig extends PointConfig {
    public StaticCounterVariation staticVariation = StaticCounterVariation.values()[0];
    public EventCounterVariation eventVariation = EventCounterVariation.values()[0];
    public int deadband = 0;

    @Override
    double deadband() {
        return deadband;
    }
}
