// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.TimestampMode;

/** How the values of one response header were sent. */
public class HeaderInfo {
    public final TimestampMode tsmode;
    public final boolean isEvent;

    public HeaderInfo(TimestampMode tsmode, boolean isEvent) {
        this.tsmode = tsmode;
        this.isEvent = isEvent;
    }
}
