// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

public class TaskId {
    public final int id;
    public final boolean isDefined;

    public TaskId(int id, boolean isDefined) {
        this.id = id;
        this.isDefined = isDefined;
    }
}
