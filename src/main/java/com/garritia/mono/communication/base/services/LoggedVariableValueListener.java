/*
 * Saves each received logged variable value through LoggedVariableValueRepository, while Spring
 * supplies the endpoint, subscription and destination from the ins.loggedVariableValue properties.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.base.repositories.LoggedVariableValueRepository;
import com.garritia.mono.shared.interfaces.Listener;

import org.springframework.beans.factory.annotation.Value;

public class LoggedVariableValueListener implements Listener<LoggedVariableValue> {
    /**
     * Field injection runs after the constructor, so the getters return null until Spring has
     * populated these values.
     */
    @Value("${ins.loggedVariableValue.endpointId}")
    private String endpointId;
    @Value("${ins.loggedVariableValue.subscription}")
    private String subscription;
    @Value("${ins.loggedVariableValue.destination}")
    private String destination;

    private final LoggedVariableValueRepository repository;

    @Override
    public String getEndpointId() {
        return this.endpointId;
    }

    @Override
    public String getSubscription() {
        return this.subscription;
    }

    @Override
    public String getDestination() {
        return this.destination;
    }

    public LoggedVariableValueListener(LoggedVariableValueRepository loggedVariableValueRepository) {
        this.repository = loggedVariableValueRepository;
    }

    /**
     * Lists go through the interface's default loop, one save per element, and a null list saves
     * nothing.
     */
    @Override
    public void receive(LoggedVariableValue entity) {
        repository.save(entity);
    }
}
