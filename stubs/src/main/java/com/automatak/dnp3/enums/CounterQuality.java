// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3.enums;

/** One flag per bit of a measurement's quality byte. */
public enum CounterQuality {
    ONLINE(0x01),
    RESTART(0x02),
    COMM_LOST(0x04),
    REMOTE_FORCED(0x08),
    LOCAL_FORCED(0x10),
    ROLLOVER(0x20),
    DISCONTINUITY(0x40),
    RESERVED(0x80);

    private final int id;

    CounterQuality(int id) {
        this.id = id;
    }

    public int toType() {
        return id;
    }

    public static CounterQuality fromType(int arg) {
        for (CounterQuality q : values()) {
            if (q.id == arg) {
                return q;
            }
        }
        return null;
    }
}
