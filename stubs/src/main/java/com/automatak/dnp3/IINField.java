// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

/** The two internal indication bytes of an outstation's response. */
public class IINField {
    public final byte iin1;
    public final byte iin2;

    public IINField(byte iin1, byte iin2) {
        this.iin1 = iin1;
        this.iin2 = iin2;
    }
}
