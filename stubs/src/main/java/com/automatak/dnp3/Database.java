// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.EventMode;

/** Receives the values of a change set. */
public interface Database {

    void update(BinaryInput value, int index, EventMode mode);

    default void update(BinaryInput value, int index) {
        update(value, index, EventMode.Detect);
    }

    void update(DoubleBitBinaryInput value, int index, EventMode mode);

    default void update(DoubleBitBinaryInput value, int index) {
        update(value, index, EventMode.Detect);
    }

    void update(AnalogInput value, int index, EventMode mode);

    default void update(AnalogInput value, int index) {
        update(value, index, EventMode.Detect);
    }

    void update(Counter value, int index, EventMode mode);

    default void update(Counter value, int index) {
        update(value, index, EventMode.Detect);
    }

    void update(FrozenCounter value, int index, EventMode mode);

    default void update(FrozenCounter value, int index) {
        update(value, index, EventMode.Detect);
    }

    void update(BinaryOutputStatus value, int index, EventMode mode);

    default void update(BinaryOutputStatus value, int index) {
        update(value, index, EventMode.Detect);
    }

    void update(AnalogOutputStatus value, int index, EventMode mode);

    default void update(AnalogOutputStatus value, int index) {
        update(value, index, EventMode.Detect);
    }
}
