// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.StaticAnalogOutputStatusVariation;
import com.automatak.dnp3.enums.EventAnalogOutputStatusVariation;

/** Settings of one point: event class, static and event variation, deadband. */
public class AnalogOutputStatusConfig extends PointConfig {
    public StaticAnalogOutputStatusVariation staticVariation = StaticAnalogOutputStatusVariation.values()[0];
    public EventAnalogOutputStatusVariation eventVariation = EventAnalogOutputStatusVariation.values()[0];
    public double deadband = 0;

    @Override
    double deadband() {
        return deadband;
    }
}
