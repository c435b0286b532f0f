// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.EventMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Values to write to an outstation's database in one go, applied in the order given. */
public class OutstationChangeSet implements Database {
    private final List<Consumer<Database>> changes = new ArrayList<>();

    @Override
    public void update(BinaryInput value, int index, EventMode mode) {
        changes.add(db -> db.update(value, index, mode));
    }

    @Override
    public void update(DoubleBitBinaryInput value, int index, EventMode mode) {
        changes.add(db -> db.update(value, index, mode));
    }

    @Override
    public void update(AnalogInput value, int index, EventMode mode) {
        changes.add(db -> db.update(value, index, mode));
    }

    @Override
    public void update(Counter value, int index, EventMode mode) {
        changes.add(db -> db.update(value, index, mode));
    }

    @Override
    public void update(FrozenCounter value, int index, EventMode mode) {
        changes.add(db -> db.update(value, index, mode));
    }

    @Override
    public void update(BinaryOutputStatus value, int index, EventMode mode) {
        changes.add(db -> db.update(value, index, mode));
    }

    @Override
    public void update(AnalogOutputStatus value, int index, EventMode mode) {
        changes.add(db -> db.update(value, index, mode));
    }

    public void apply(Database database) {
        changes.forEach(change -> change.accept(database));
    }
}
