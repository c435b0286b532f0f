// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3.enums;

public enum DoubleBit {
    INTERMEDIATE(0), DETERMINED_OFF(1), DETERMINED_ON(2), INDETERMINATE(3);

    private final int id;

    DoubleBit(int id) {
        this.id = id;
    }

    public int toType() {
        return id;
    }

    public static DoubleBit fromType(int arg) {
        for (DoubleBit d : values()) {
            if (d.id == arg) {
                return d;
            }
        }
        return INDETERMINATE;
    }
}
