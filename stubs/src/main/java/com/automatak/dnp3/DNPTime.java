// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class DNPTime {
    public final long msSinceEpoch;

    public DNPTime(long msSinceEpoch) {
        this.msSinceEpoch = msSinceEpoch;
    }
}
