/*
 * Keeps, per point type, the latest measurement handed to the outstation database for each point
 * index, in concurrent maps keyed by that index. Each update overload stores its value under the
 * index and ignores the event mode. A later update for the same index therefore replaces the
 * earlier one, and no event history is kept. The binary and analog output maps are the same
 * objects as the matching output status maps, so a value stored through one name is read through
 * the other.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.Database;
import com.automatak.dnp3.DatabaseConfig;
import com.automatak.dnp3.DoubleBitBinaryInput;
import com.automatak.dnp3.FrozenCounter;
import com.automatak.dnp3.enums.EventMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values last written to an outstation device's database, by point index, read by {@link Dnp3ValueReader}.
 * Output commands and output status values share the output status points.
 */
class Dnp3DeviceState implements Database {

    final Map<Integer, BinaryInput> binaryInputs;
    final Map<Integer, DoubleBitBinaryInput> doubleBitBinaryInputs;
    final Map<Integer, Counter> counters;
    final Map<Integer, FrozenCounter> frozenCounters;
    final Map<Integer, AnalogInput> analogInputs;
    final Map<Integer, BinaryOutputStatus> binaryOutputStatuses;
    final Map<Integer, AnalogOutputStatus> analogOutputStatuses;
    final Map<Integer, BinaryOutputStatus> binaryOutputs;
    final Map<Integer, AnalogOutputStatus> analogOutputs;

    /**
     * The configured point counts in configs only set the initial map capacities, so indexes
     * outside the configured ranges are still stored. configs and each of its point lists must be
     * non-null.
     */
    Dnp3DeviceState(DatabaseConfig configs) {
        binaryInputs = new ConcurrentHashMap<>(configs.binary.size());
        doubleBitBinaryInputs = new ConcurrentHashMap<>(configs.doubleBinary.size());
        counters = new ConcurrentHashMap<>(configs.counter.size());
        frozenCounters = new ConcurrentHashMap<>(configs.frozenCounter.size());
        analogInputs = new ConcurrentHashMap<>(configs.analog.size());
        binaryOutputStatuses = new ConcurrentHashMap<>(configs.boStatus.size());
        analogOutputStatuses = new ConcurrentHashMap<>(configs.aoStatus.size());
        // The alias means binaryOutputs holds exactly the entries written by
        // update(BinaryOutputStatus ...), and analogOutputs likewise for analog output status.
        binaryOutputs = binaryOutputStatuses;
        analogOutputs = analogOutputStatuses;
    }

    @Override
    public void update(BinaryInput meas, int index, EventMode mode) {
        // The int index is boxed as the key. ConcurrentHashMap rejects null values, so a null meas
        // throws NullPointerException in every overload here.
        binaryInputs.put(index, meas);
    }

    @Override
    public void update(DoubleBitBinaryInput meas, int index, EventMode mode) {
        doubleBitBinaryInputs.put(index, meas);
    }

    @Override
    public void update(AnalogInput meas, int index, EventMode mode) {
        analogInputs.put(index, meas);
    }

    @Override
    public void update(Counter meas, int index, EventMode mode) {
        counters.put(index, meas);
    }

    @Override
    public void update(FrozenCounter meas, int index, EventMode mode) {
        frozenCounters.put(index, meas);
    }

    @Override
    public void update(BinaryOutputStatus meas, int index, EventMode mode) {
        binaryOutputStatuses.put(index, meas);
    }

    @Override
    public void update(AnalogOutputStatus meas, int index, EventMode mode) {
        analogOutputStatuses.put(index, meas);
    }
}
