// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.CommandPointState;
import com.automatak.dnp3.enums.CommandStatus;

public class CommandPointResult {
    public final int headerIndex;
    public final int index;
    public final CommandPointState state;
    public final CommandStatus status;

    public CommandPointResult(int headerIndex, int index, CommandPointState state, CommandStatus status) {
        this.headerIndex = headerIndex;
        this.index = index;
        this.state = state;
        this.status = status;
    }
}
