/*
 * Records values written to local variables in the connection's shared value store, which is keyed
 * first by device and frame, then by variable id. Each request replaces the stored value with one
 * built by the connection and stamped with the current time.
 */
package com.garritia.mono.communication.protocols.local;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Setter for {@link LocalVariable Local Variables}.
 */
class LocalValueSetter implements SetValueHandler<LocalVariable> {
    final LocalProtocolConnection connection;

    LocalValueSetter(LocalProtocolConnection connection) {
        this.connection = connection;
    }

    @Override
    public void handle(SetValueRequest<LocalVariable> setValueRequest) {
        LocalVariable variable = setValueRequest.getVariable();
        // Pairing the device id with the frame id keeps frames that share an id on different
        // devices apart.
        Pair<String, String> key = ImmutablePair
                .of(variable.getFrame().getDevice().getId(), variable.getFrame().getId());

        // The inner map is created on the first write to a frame, so later writes to that frame
        // reuse it.
        Map<String, VariableValue<?>> variableValues = connection.variableValues.computeIfAbsent(key,
                (pair) -> new ConcurrentHashMap<>());

        // The previous value is ignored, so each write overwrites it with a fresh value.
        variableValues.compute(variable.getId(),
                (variableId, variableValue) -> connection.toVariableValue(variable,
                        setValueRequest.getValue(), new Date()));
    }
}
