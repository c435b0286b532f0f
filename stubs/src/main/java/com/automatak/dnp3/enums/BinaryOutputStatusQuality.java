// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3.enums;

/** One flag per bit of a measurement's quality byte. */
public enum BinaryOutputStatusQuality {
    ONLINE(0x01),
    RESTART(0x02),
    COMM_LOST(0x04),
    REMOTE_FORCED(0x08),
    LOCAL_FORCED(0x10),
    RESERVED1(0x20),
    RESERVED2(0x40),
    STATE(0x80);

    private final int id;

    BinaryOutputStatusQuality(int id) {
        this.id = id;
    }

    public int toType() {
        return id;
    }

    public static BinaryOutputStatusQuality fromType(int arg) {
        for (BinaryOutputStatusQuality q : values()) {
            if (q.id == arg) {
                return q;
            }
        }
        return null;
    }
}
