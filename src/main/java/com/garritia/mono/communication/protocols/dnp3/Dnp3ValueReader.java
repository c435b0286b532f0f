/*
 * Turns the point data collected for each DNP3 device into variable values, one frame at a time.
 * For each frame it looks up the device state in communication.deviceStates by the frame's device
 * id and picks the collection that matches the frame type. It copies that collection into a fresh
 * multimap and hands it to communication.channelManager.readFrame with synchronized timestamps.
 * read concatenates the results of all frames in order, and a frame whose read throws contributes
 * nothing instead of stopping the rest.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.enums.TimestampMode;
import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.apache.commons.lang3.tuple.Pair;

class Dnp3ValueReader implements FrameValueReader<Dnp3Frame, Dnp3Variable> {

    final Dnp3Communication communication;

    Dnp3ValueReader(Dnp3Communication communication) {
        this.communication = communication;
    }

    /**
     * Reads the values of the given frame from the state collected for its device.
     *
     * @param frame the frame object.
     * @return the variable values, or an empty list if reading fails
     */
    private List<Pair<Dnp3Variable, VariableValue<?>>> readFrameValues(Dnp3Frame frame) {
        // deviceStates is also where Dnp3CommandHandler applies operated outputs, so values
        // written there show up in later reads of the matching frame.
        var deviceState = communication.deviceStates.get(frame.getDeviceId());
        // The list starts empty, so when readFrame throws, the catch leaves it in place and the
        // frame yields no values.
        List<Pair<Dnp3Variable, VariableValue<?>>> values = new ArrayList<>();
        try {
            // A switch expression over an enum must cover every constant, so a new Dnp3FrameType
            // value needs its own branch here before the code compiles.
            values = switch (frame.getType()) {
                case BINARY_INPUT -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.binaryInputs),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
                // BINARY_OUTPUT reads binaryOutputs, kept apart from the binaryOutputStatuses read
                // by the next branch; the analog output branches split the same way.
                case BINARY_OUTPUT -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.binaryOutputs),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
                case BINARY_OUTPUT_STATUS -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.binaryOutputStatuses),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
                case DOUBLE_BIT_BINARY_INPUT -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.doubleBitBinaryInputs),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
                case ANALOG_OUTPUT_STATUS -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.analogOutputStatuses),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
                case ANALOG_INPUT -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.analogInputs),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
                case ANALOG_OUTPUT -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.analogOutputs),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
                case COUNTER -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.counters),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
                case FROZEN_COUNTER -> communication.channelManager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(deviceState.frozenCounters),
                        TimestampMode.SYNCHRONIZED,
                        false
                );
            };
        } catch (Exception e) {
            // The frame name is formatted into the logged message, and the exception is passed
            // along with it.
            communication.logError(FiredAlarmController.m_bLa("").formatted(frame.getName()), e);
        }

        return values;
    }

    @Override
    public List<Pair<Dnp3Variable, VariableValue<?>>> read(List<Dnp3Frame> frames) {
        // Frames are read one after another and their pairs joined in input order; an empty frame
        // list gives an empty result.
        return frames.stream().flatMap(frame -> readFrameValues(frame).stream()).collect(Collectors.toList());
    }
}
