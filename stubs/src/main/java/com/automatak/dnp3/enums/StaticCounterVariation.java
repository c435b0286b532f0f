// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3.enums;

public enum StaticCounterVariation {
    Group20Var1, Group20Var2, Group20Var5, Group20Var6
}
