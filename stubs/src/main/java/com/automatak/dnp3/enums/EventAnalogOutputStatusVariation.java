// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3.enums;

public enum EventAnalogOutputStatusVariation {
    Group42Var1, Group42Var2, Group42Var3, Group42Var4, Group42Var5, Group42Var6, Group42Var7, Group42Var8
}
