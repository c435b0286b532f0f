/*
 * Post-processes a batch of read values by grouping them per frame. For each frame with a non-zero
 * minute offset, it overwrites every value's date with the current time shifted by that offset.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.tuple.Pair;

@RequiredArgsConstructor
class FrameTimeOffsetAdjuster implements VariableValueProcessor {

    final CommunicationService service;

    @Override
    public void process(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> variableValues) {
        // groupingBy throws NullPointerException if a variable has a null frame. Frames whose
        // offset is null or 0 keep their original timestamps.
        variableValues.stream()
                // frame'e göre gruplayın
                .collect(Collectors.groupingBy(variable -> variable.getLeft().getFrame()))
                .entrySet().stream()
                .filter(entry -> entry.getKey().getMinutesOffset() != null
                        && entry.getKey().getMinutesOffset().intValue() != 0)
                .forEach(entry -> shiftTimestamps(entry.getValue(), entry.getKey().getMinutesOffset()));
    }

    // Sets each value's date to the current time plus the frame's minute offset
    private void shiftTimestamps(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> variableValues, Integer frameMinutesOffset) {
        // One timestamp per frame, shared by all its values. With an offset of -30 at 12:00, each
        // date becomes 11:30.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, frameMinutesOffset);
        long timestamp = calendar.getTimeInMillis();
        variableValues.forEach(variableValue -> {
            VariableValue<?> value = variableValue.getRight();
            // The existing Date is mutated in place, so every holder of this value sees the new
            // time.
            value.getDate().setTime(timestamp);
        });
    }
}
