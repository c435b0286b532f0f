/*
 * Writes requested values into the local connection's in-memory store. The request's variable
 * gives the (deviceId, frameId) inner map, created if missing. Its entry is replaced by the
 * request value, converted to the variable's type and stamped now. The next scan re-stamps this
 * value instead of reloading it from the value service.
 */
package com.garritia.mono.communication.protocols.local;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import lombok.val;

import org.apache.commons.lang3.tuple.ImmutablePair;

class LocalSetValueHandler implements SetValueRequestHandler<LocalVariable> {

    final LocalProtocolConnection connection;

    LocalSetValueHandler(LocalProtocolConnection connection) {
        this.connection = connection;
    }

    @Override
    public void handle(SetValueRequest<LocalVariable> request) {
        val variable = request.getVariable();
        val key = ImmutablePair.of(
                variable.getFrame().getDevice().getId(),
                variable.getFrame().getId()
        );
        // The old value is ignored. If conversion throws, ConcurrentHashMap.compute rethrows it
        // and leaves the previous entry in place.
        connection.variableValues
                .computeIfAbsent(key, k -> new ConcurrentHashMap<>())
                .compute(variable.getId(), (k, old) -> connection.toVariableValue(
                        variable, request.getValue(), new Date()
                ));
    }
}
