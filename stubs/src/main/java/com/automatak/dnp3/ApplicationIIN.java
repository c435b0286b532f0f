// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

/** Indications an outstation application adds to its responses. */
public class ApplicationIIN {
    public boolean needTime;
    public boolean localControl;
    public boolean deviceTrouble;
    public boolean configCorrupt;

    public static ApplicationIIN none() {
        return new ApplicationIIN();
    }
}
