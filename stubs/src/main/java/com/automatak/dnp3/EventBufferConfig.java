// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

/** How many events of each type the outstation keeps until a master reads them. */
public class EventBufferConfig {
    public int maxFrozenCounterEvents;
    public int maxBinaryEvents;
    public int maxDoubleBinaryEvents;
    public int maxBinaryOutputStatusEvents;
    public int maxCounterEvents;
    public int maxAnalogEvents;
    public int maxAnalogOutputStatusEvents;

    public EventBufferConfig(int maxFrozenCounterEvents, int maxBinaryEvents, int maxDoubleBinaryEvents,
                             int maxBinaryOutputStatusEvents, int maxCounterEvents, int maxAnalogEvents,
                             int maxAnalogOutputStatusEvents) {
        this.maxFrozenCounterEvents = maxFrozenCounterEvents;
        this.maxBinaryEvents = maxBinaryEvents;
        this.maxDoubleBinaryEvents = maxDoubleBinaryEvents;
        this.maxBinaryOutputStatusEvents = maxBinaryOutputStatusEvents;
        this.maxCounterEvents = maxCounterEvents;
        this.maxAnalogEvents = maxAnalogEvents;
        this.maxAnalogOutputStatusEvents = maxAnalogOutputStatusEvents;
    }

    int total() {
        return maxFrozenCounterEvents + maxBinaryEvents + maxDoubleBinaryEvents + maxBinaryOutputStatusEvents
                + maxCounterEvents + maxAnalogEvents + maxAnalogOutputStatusEvents;
    }
}
