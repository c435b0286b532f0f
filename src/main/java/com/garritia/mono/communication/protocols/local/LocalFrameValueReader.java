/*
 * Reads the values of a simulated local protocol, one frame at a time. For each frame, every
 * active variable gets its entry in the connection's shared per-frame map refreshed and stamped
 * with the read time. A first read takes the value service's last known value, or else a type
 * default. LocalSetValueHandler writes into the same map, so values it sets are what later scans
 * return. read flattens the results of all frames into one list.
 */
package com.garritia.mono.communication.protocols.local;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.local.enums.LocalVariableType;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.val;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

class LocalFrameValueReader implements FrameValueReader<LocalFrame, LocalVariable> {

    final LocalProtocolConnection connection;

    LocalFrameValueReader(LocalProtocolConnection connection) {
        this.connection = connection;
    }

    private VariableValue<?> defaultVariableValue(LocalVariable variable, Date date) {
        // STRING gets an empty string and every other type gets 0L, which toVariableValue then
        // converts to the declared type.
        Object value = variable.getType() == LocalVariableType.STRING ? "" : 0L;
        return connection.toVariableValue(variable, value, date);
    }

    private VariableValue<?> cachedVariableValue(LocalVariable variable, Date date) {
        // Returns null when the service holds no value, so the caller falls back to the default.
        val value = connection.variableValueService.getValueById(variable.getId());
        return value == null ? null : connection.toVariableValue(
                variable, value.getValue(), date
        );
    }

    public List<Pair<LocalVariable, VariableValue<?>>> readFrameValues(LocalFrame frame) {
        val list = new ArrayList<Pair<LocalVariable, VariableValue<?>>>();
        // (deviceId, frameId) key, the same layout LocalSetValueHandler uses, so reads and writes
        // meet in one inner map.
        val schema = ImmutablePair.of(frame.getDevice().getId(), frame.getId());
        val frameValues = connection.variableValues
                .computeIfAbsent(schema, s -> new ConcurrentHashMap<>());
        // One timestamp for every variable in this frame.
        val date = new Date();
        // Inactive variables are skipped and their stored entries left untouched.
        frame.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList())
                .forEach(variable -> list.add(MutablePair.of(variable,
                        computeVariableValue(frameValues, variable, date)))
                );
        return list;
    }

    // Refreshes the stored value; a missing one falls back to the last known value, then to a default
    private VariableValue<?> computeVariableValue(Map<String, VariableValue<?>> values,
                                                  LocalVariable variable, Date date) {
        // The map is a ConcurrentHashMap created in readFrameValues, so this compute is atomic
        // against the set-value handler's compute on the same variable id.
        return values.compute(variable.getId(), (k, old) -> {
            if (old == null) {
                val value = cachedVariableValue(variable, date);
                return value == null ? defaultVariableValue(variable, date) : value;
            } else {
                // Keeps the stored value but re-converts it with the new read time.
                return connection.toVariableValue(variable, old.getValue(), date);
            }
        });
    }

    @Override
    public List<Pair<LocalVariable, VariableValue<?>>> read(List<LocalFrame> frames) {
        // Results keep frame order, then variable order within each frame.
        return frames.stream()
                .flatMap(frame -> readFrameValues(frame).stream())
                .collect(Collectors.toList());
    }
}
