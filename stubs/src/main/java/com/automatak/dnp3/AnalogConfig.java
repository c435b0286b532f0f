// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.StaticAnalogVariation;
import com.automatak.dnp3.enums.EventAnalogVariation;

/** Settings of one point: event class, static and event variation, deadband. */
public class AnalogConfig extends PointConfig {
    public StaticAnalogVariation staticVariation = StaticAnalogVariation.values()[0];
    public EventAnalogVariation eventVariation = EventAnalogVariation.values()[0];
    public double deadband = 0;

    @Override
    double deadband() {
        return deadband;
    }
}
