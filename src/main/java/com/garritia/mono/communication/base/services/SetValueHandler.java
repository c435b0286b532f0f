/*
 * Receives a batch of set-value requests, typed by their variable kind, and applies them in one
 * call.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.Variable;

import java.util.List;

@FunctionalInterface
public interface SetValueHandler<V extends Variable<?, ?, ?>> {

    void handleSetValues(List<SetValueRequest<V>> setValueRequests);

}
