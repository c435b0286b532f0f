/*
 * Receives logged variable values by having the generic publish call of the data receiver forward
 * to send, so implementers only supply send.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.shared.interfaces.DataReceiver;

/**
 * {@link DataReceiver} of {@link LoggedVariableValue}s.
 */
public interface LoggedValueListener extends DataReceiver<LoggedVariableValue> {

    void send(LoggedVariableValue value);

    @Override
    default void publish(LoggedVariableValue value) {
        send(value);
    }
}
