/*
 * Receives measurement batches from the DNP3 stack for one device and pushes the converted values
 * to the protocol's sink. Each process callback for a supported measurement type hands its batch
 * to protocol.executor. dispatchMeasurements then submits a further task that groups the values by
 * index and picks the device frames of that type that pass the scan-time filter. Each such frame
 * is converted through protocol.channel.buildVariableValues, and the resulting list is passed to
 * protocol.sink. The time, start and end callbacks do nothing, and a failure on one frame is
 * logged without stopping the others.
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
import com.garritia.mono.communication.base.services.ScanTimeFilter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;
import com.garritia.mono.job.model.Job;

import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

class Dnp3SoeHandler implements SOEHandler {


    final Dnp3Protocol protocol;
    /**
     * One filter serves every batch this handler receives, and each candidate frame passes through
     * its test before conversion. Frames it rejects are skipped for that batch.
     */
    private final ScanTimeFilter<Dnp3Frame> frameScanTimeFilter;
    private final Dnp3Device device;

    /**
     * @param protocol a protocol instance
     * @param device a dnp3 device instance containing frames
     */
    public Dnp3SoeHandler(Dnp3Protocol protocol, Dnp3Device device) {
        this.protocol = protocol;
        this.frameScanTimeFilter = new ScanTimeFilter<>();
        this.device = device;
    }

    @Override
    public void start() {
    }

    @Override
    public void end() {
    }

    @Override
    public void processFC(HeaderInfo info, Iterable<IndexedValue<FrozenCounter>> values) {

        // The values iterable is not read on the stack's callback thread; it is only iterated
        // later, inside the executor task.
        protocol.executor.execute(() -> dispatchMeasurements(info, values, Dnp3FrameType.FROZEN_COUNTER));
    }


    @Override
    public void processC(HeaderInfo info, Iterable<IndexedValue<Counter>> values) {

        protocol.executor.execute(() -> dispatchMeasurements(info, values, Dnp3FrameType.COUNTER));
    }

    @Override
    public void processBI(HeaderInfo info, Iterable<IndexedValue<BinaryInput>> values) {

        protocol.executor.execute(() -> dispatchMeasurements(info, values, Dnp3FrameType.BINARY_INPUT));
    }

    /**
     * Groups values by index, keeping the order they arrive in; duplicate indexes keep all their
     * values, and a null iterable gives an empty map. Example: indexes 4, 7, 4 give key 4 with two
     * values and key 7 with one.
     */
    private <T extends Measurement> MultiValuedMap<Integer, T> indexMeasurements(Iterable<IndexedValue<T>> values) {
        MultiValuedMap<Integer, T> valuesByIndex = new ArrayListValuedHashMap<>();

        Iterator<IndexedValue<T>> iterator = (values == null) ? Collections.emptyIterator() : values.iterator();

        while (iterator.hasNext()) {
            IndexedValue<T> iv = iterator.next();
            valuesByIndex.put(iv.index, iv.value);
        }
        return valuesByIndex;
    }

    @Override
    public void processAOS(HeaderInfo info, Iterable<IndexedValue<AnalogOutputStatus>> values) {

        protocol.executor.execute(() -> dispatchMeasurements(info, values, Dnp3FrameType.ANALOG_OUTPUT_STATUS));
    }

    @Override
    public void processBOS(HeaderInfo info, Iterable<IndexedValue<BinaryOutputStatus>> values) {

        protocol.executor.execute(() -> dispatchMeasurements(info, values, Dnp3FrameType.BINARY_OUTPUT_STATUS));
    }

    @Override
    public void processDNPTime(HeaderInfo info, Iterable<DNPTime> values) {
        // do nothing
    }

    @Override
    public void processDBI(HeaderInfo info, Iterable<IndexedValue<DoubleBitBinaryInput>> values) {

        protocol.executor.execute(() -> dispatchMeasurements(info, values, Dnp3FrameType.DOUBLE_BIT_BINARY_INPUT));
    }

    @Override
    public void processAI(HeaderInfo info, Iterable<IndexedValue<AnalogInput>> values) {

        protocol.executor.execute(() -> dispatchMeasurements(info, values, Dnp3FrameType.ANALOG_INPUT));
    }

    /**
     * All work runs inside a task submitted to the executor, so the calling process method has
     * returned before any conversion happens.
     */
    private <T extends Measurement> void dispatchMeasurements(HeaderInfo info, Iterable<IndexedValue<T>> values, Dnp3FrameType type) {

        protocol.executor.execute(() -> {

            MultiValuedMap<Integer, T> valuesByIndex = indexMeasurements(values);

            device.getFrames()
                  .stream()
                  .filter(frame -> frame.getType().equals(type) && frameScanTimeFilter.test(frame))
                  .forEach(frame -> {
                      try {
                          // The header's timestamp mode and event flag are passed through so each
                          // value records them. When no active variable has a measurement, an
                          // empty list still goes to the sink.
                          protocol.sink.accept(protocol.channel.buildVariableValues(frame, valuesByIndex, info.tsmode, info.isEvent));
                      } catch (Exception e) {
                          // An exception for one frame is logged with the frame's name, and the
                          // loop moves on to the next frame.
                          protocol.logError(Job.unscrambleText("").formatted(frame.getName()), e);
                      }

                  });
        });
    }
}
