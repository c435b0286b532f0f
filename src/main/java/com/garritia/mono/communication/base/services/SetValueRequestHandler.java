/*
 * The single method a protocol implements to push one request to its device. CommunicationService
 * calls it once per request, after validation and scaling.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.Variable;

/**
 * Writes one value to the device of a connection.
 */
@FunctionalInterface
public interface SetValueRequestHandler<V extends Variable<?, ?, ?>> {

    void handle(SetValueRequest<V> request);
}
