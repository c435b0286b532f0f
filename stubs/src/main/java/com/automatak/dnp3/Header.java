// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

/** What a master scan reads: all values (integrity: events of classes 1-3, then the static values) or events only. */
public class Header {
    final boolean integrity;

    private Header(boolean integrity) {
        this.integrity = integrity;
    }

    public static Header getIntegrity() {
        return new Header(true);
    }

    public static Header getEventClasses() {
        return new Header(false);
    }
}
