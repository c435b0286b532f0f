// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

/** Receives the measurements a master reads. */
public interface SOEHandler {
    void start();

    void end();

    void processBI(HeaderInfo info, Iterable<IndexedValue<BinaryInput>> values);

    void processDBI(HeaderInfo info, Iterable<IndexedValue<DoubleBitBinaryInput>> values);

    void processAI(HeaderInfo info, Iterable<IndexedValue<AnalogInput>> values);

    void processC(HeaderInfo info, Iterable<IndexedValue<Counter>> values);

    void processFC(HeaderInfo info, Iterable<IndexedValue<FrozenCounter>> values);

    void processBOS(HeaderInfo info, Iterable<IndexedValue<BinaryOutputStatus>> values);

    void processAOS(HeaderInfo info, Iterable<IndexedValue<AnalogOutputStatus>> values);

    void processDNPTime(HeaderInfo info, Iterable<DNPTime> values);
}
