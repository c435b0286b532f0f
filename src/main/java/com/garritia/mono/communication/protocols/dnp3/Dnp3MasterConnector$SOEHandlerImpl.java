/*
 * Receives measurement batches from the DNP3 master stack for one device and turns them into frame
 * updates. Each typed callback tags its batch with a c_oba measurement type and hands it to
 * process. process runs on the connector's executor C. There it groups the values by point index
 * and selects the device frames of that type that also pass frameFilter. For each selected frame,
 * it builds a result with connector.d.m_jkb and hands it to connector.l.m_ea.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.DNPTime;
import com.automatak.dnp3.DoubleBitBinaryInput;
import com.automatak.dnp3.FrozenCounter;
import com.automatak.dnp3.HeaderInfo;
import com.automatak.dnp3.IndexedValue;
import com.automatak.dnp3.Measurement;
import com.automatak.dnp3.SOEHandler;
import com.garritia.mono.chat.c.c_gja;
import com.garritia.mono.communication.base.services.c_rga;
import com.garritia.mono.communication.protocols.dnp3.enums.c_oba;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import lombok.RequiredArgsConstructor;

import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

@RequiredArgsConstructor
class Dnp3MasterConnector$SOEHandlerImpl implements SOEHandler {
    final c_hia connector;
    private final Dnp3Device device;
    /**
     * Per-handler filter; a frame must pass its test, as well as match the measurement type,
     * before it receives data.
     */
    private final c_rga<Dnp3Frame> frameFilter =
            new c_rga<>();

    /**
     * Groups values by point index into a multimap. A null iterable yields an empty map. A
     * repeated index keeps every value in arrival order, because ArrayListValuedHashMap stores a
     * list per key. For example, indexes 3, 3, 7 give {3=[a,b], 7=[c]}.
     */
    private <T extends Measurement> MultiValuedMap<Integer, T> toMultiValuedMap(
            Iterable<IndexedValue<T>> indexedValues
    ) {
        MultiValuedMap<Integer, T> indexedMeasurements =
                new ArrayListValuedHashMap<>();

        Iterator<IndexedValue<T>> indexedValueIterator = indexedValues == null ?
                Collections.emptyIterator() :
                indexedValues.iterator();

        while (indexedValueIterator.hasNext()) {
            IndexedValue<T> indexedValue = indexedValueIterator.next();
            indexedMeasurements.put(indexedValue.index, indexedValue.value);
        }
        return indexedMeasurements;
    }

    /**
     * The batch header supplies the timestamp mode and the event flag passed to m_jkb. The same
     * grouped map is shared by every selected frame.
     */
    private <T extends Measurement> void process(
            HeaderInfo header,
            Iterable<IndexedValue<T>> indexedValues,
            c_oba measurementType
    ) {
        // All work runs on executor C rather than the stack's callback thread. The iterable is
        // read only when the task runs.
        this.connector.C.execute(() -> {
            MultiValuedMap<Integer, T> indexedMeasurements =
                    toMultiValuedMap(indexedValues);
            // If no frame of this type passes the filter, the batch is dropped without any output.
            this.device.getFrames().stream()
                    .filter(frame ->
                            (
                                frame.getType().equals(measurementType) &&
                                frameFilter.test(frame)
                            )
                    )
                    .forEach(frame -> {
                        // The try sits inside the loop, so an exception for one frame is reported
                        // with that frame's name and the remaining frames are still processed.
                        try {
                            connector.l.m_ea(
                                    connector.d.m_jkb(
                                            frame,
                                            indexedMeasurements,
                                            header.tsmode,
                                            header.isEvent
                                    )
                            );
                        } catch (Exception e) {
                            connector.error(
                                    String.format(
                                            c_gja
                                                    .m_hm(""),
                                            frame.getName()
                                    ),
                                    e
                            );
                        }
                    });
        });
    }

    /**
     * start and end bracket a batch sequence and need no action here; every batch is handled on
     * its own.
     */
    public void start() {
    }

    /**
     * Each process callback maps its measurement class to one c_oba constant. For example,
     * counters use c_oba.l and analog inputs use c_oba.C. Each callback also submits to C before
     * process submits again.
     */
    public void processC(HeaderInfo header, Iterable<IndexedValue<Counter>> values) {
        this.connector.C.execute(() -> process(header, values, c_oba.l));
    }

    public void processAI(HeaderInfo header, Iterable<IndexedValue<AnalogInput>> values) {
        this.connector.C.execute(
                () -> process(header, values, c_oba.C)
        );
    }

    public void processAOS(HeaderInfo header, Iterable<IndexedValue<AnalogOutputStatus>> values) {
        this.connector.C.execute(() -> process(header, values, c_oba.A));
    }

    public void processBOS(HeaderInfo header, Iterable<IndexedValue<BinaryOutputStatus>> values) {
        this.connector.C.execute(() -> process(header, values, c_oba.k));
    }

    public void processBI(HeaderInfo header, Iterable<IndexedValue<BinaryInput>> values) {
        this.connector.C.execute(() -> process(header, values, c_oba.D));
    }

    public void processFC(HeaderInfo header, Iterable<IndexedValue<FrozenCounter>> values) {
        this.connector.C.execute(() -> process(header, values, c_oba.c));
    }

    public void processDBI(HeaderInfo header, Iterable<IndexedValue<DoubleBitBinaryInput>> values) {
        this.connector.C.execute(() -> process(header, values, c_oba.e));
    }

    public void end() {
    }

    /**
     * Time objects from the outstation are ignored; timestamps reach frames only through the
     * header's tsmode.
     */
    public void processDNPTime(HeaderInfo header, Iterable<DNPTime> values) {
    }
}
