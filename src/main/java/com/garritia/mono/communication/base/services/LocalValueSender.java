/*
 * Saves each logged value directly through the logged value repository, skipping null values.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.base.repositories.LoggedVariableValueRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * The {@link LoggedValueListener} used when JMS is off: logged values go straight to InfluxDB.
 */
public class LocalValueSender implements LoggedValueListener {

    @Autowired
    @Lazy
    private LoggedVariableValueRepository repository;

    @Override
    public void send(LoggedVariableValue value) {
        if (value == null) {
            return;
        }
        repository.save(value);
    }
}
