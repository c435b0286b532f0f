// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.CommandStatus;

public class AnalogOutputInt16 {
    public final short value;
    public final CommandStatus status;

    public AnalogOutputInt16(short value, CommandStatus status) {
        this.value = value;
        this.status = status;
    }
}
