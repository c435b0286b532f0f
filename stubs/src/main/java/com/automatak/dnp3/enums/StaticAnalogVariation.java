// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3.enums;

public enum StaticAnalogVariation {
    Group30Var1, Group30Var2, Group30Var3, Group30Var4, Group30Var5, Group30Var6
}
