// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3.enums;

public enum StaticFrozenCounterVariation {
    Group21Var1, Group21Var2, Group21Var5, Group21Var6, Group21Var9, Group21Var10
}
