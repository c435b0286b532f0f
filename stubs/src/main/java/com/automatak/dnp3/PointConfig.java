// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.PointClass;

/** The event class of a point; class 0 points report no events. */
public abstract class PointConfig {
    public PointClass clazz = PointClass.Class1;

    abstract double deadband();
}
