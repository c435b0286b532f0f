// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class IndexedValue<T> {
    public final T value;
    public final int index;

    public IndexedValue(T value, int index) {
        this.value = value;
        this.index = index;
    }
}
