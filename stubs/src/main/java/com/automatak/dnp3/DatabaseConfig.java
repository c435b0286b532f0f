// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** One config per point (index) of each type of the outstation's database. */
public class DatabaseConfig {
    public final List<FrozenCounterConfig> frozenCounter = new ArrayList<>();
    public final List<BinaryConfig> binary = new ArrayList<>();
    public final List<DoubleBinaryConfig> doubleBinary = new ArrayList<>();
    public final List<BinaryOutputStatusConfig> boStatus = new ArrayList<>();
    public final List<CounterConfig> counter = new ArrayList<>();
    public final List<AnalogConfig> analog = new ArrayList<>();
    public final List<AnalogOutputStatusConfig> aoStatus = new ArrayList<>();

    public DatabaseConfig(int numBinary, int numDoubleBinary, int numAnalog, int numCounter,
                          int numFrozenCounter, int numBinaryOutputStatus, int numAnalogOutputStatus) {
        fill(frozenCounter, numFrozenCounter, FrozenCounterConfig::new);
        fill(binary, numBinary, BinaryConfig::new);
        fill(doubleBinary, numDoubleBinary, DoubleBinaryConfig::new);
        fill(boStatus, numBinaryOutputStatus, BinaryOutputStatusConfig::new);
        fill(counter, numCounter, CounterConfig::new);
        fill(analog, numAnalog, AnalogConfig::new);
        fill(aoStatus, numAnalogOutputStatus, AnalogOutputStatusConfig::new);
    }

    private static <T> void fill(List<T> list, int count, Supplier<T> factory) {
        for (int i = 0; i < count; i++) {
            list.add(factory.get());
        }
    }
}
