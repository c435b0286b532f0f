/*
 * Turns a batch of DNP3 frames into variable/value pairs. For each frame it looks up that device's
 * point database on the shared server connection and hands the matching point collection to the
 * connection's manager. Frames are read one at a time and their results are joined in frame order.
 * When a frame's read throws inside the try, that frame adds nothing and the error is logged.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.enums.TimestampMode;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.search.model.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.apache.commons.lang3.tuple.Pair;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class Dnp3FrameValueReader implements FrameValueReader<Dnp3Frame, Dnp3Variable> {

    /**
     * The shared connection. It supplies the per-device databases, the manager that does the
     * reads, and error logging.
     */
    final Dnp3TcpServerConnection protocolContext;

    @Override
    public List<Pair<Dnp3Variable, VariableValue<?>>> readValues(List<Dnp3Frame> frames) {
        // flatMap keeps frame order, so frame A's pairs come before frame B's.
        return frames.stream()
                .flatMap(f -> readFrameValues(f).stream())
                .collect(Collectors.toList());
    }

    // Reads the frame's values from the device's point database; an empty list on failure
    private List<Pair<Dnp3Variable, VariableValue<?>>> readFrameValues(Dnp3Frame frame) {
        var db = protocolContext.databases.get(frame.getDeviceId());
        // Starts empty, so a read that throws returns an empty list and the caller sees no partial
        // result.
        List<Pair<Dnp3Variable, VariableValue<?>>> result = new ArrayList<>();

        try {
            // The frame type only picks which point collection of the database is passed. Every
            // branch uses synchronized timestamps and false. As an enum switch expression it must
            // cover every constant, so adding a frame type fails compilation until a branch is
            // added.
            result = switch (frame.getType()) {
                case ANALOG_OUTPUT_STATUS -> protocolContext.manager.readFrame(
                        frame, 
                        new ArrayListValuedHashMap<>(db.analogOutputs), 
                        TimestampMode.SYNCHRONIZED, 
                        false);
                case ANALOG_INPUT -> protocolContext.manager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(db.analogInputs),
                        TimestampMode.SYNCHRONIZED,
                        false);
                case BINARY_OUTPUT_STATUS -> protocolContext.manager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(db.binaryOutputs),
                        TimestampMode.SYNCHRONIZED,
                        false);
                case COUNTER -> protocolContext.manager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(db.counters), 
                        TimestampMode.SYNCHRONIZED,
                        false);
                case FROZEN_COUNTER -> protocolContext.manager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(db.frozenCounters),
                        TimestampMode.SYNCHRONIZED,
                        false);
                case BINARY_INPUT -> protocolContext.manager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(db.binaryInputs),
                        TimestampMode.SYNCHRONIZED,
                        false);
                case DOUBLE_BIT_BINARY_INPUT -> protocolContext.manager.readFrame(
                        frame,
                        new ArrayListValuedHashMap<>(db.doubleBitInputs),
                        TimestampMode.SYNCHRONIZED,
                        false);
            };
        } catch (Exception ex) {
            // The frame name is formatted into the message so the failing frame can be identified.
            protocolContext.logError(SearchResult.m_Mf("").formatted(
                    frame.getName()), ex);
        }

        return result;
    }
}
