/*
 * Stores each received log entry through LogRepository; the endpoint, subscription and destination
 * are plain constructor arguments rather than injected properties.
 */
package com.garritia.mono.log.services;

import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.repositories.LogRepository;
import com.garritia.mono.shared.interfaces.Listener;

public class LogListener implements Listener<LogEntry> {
    private final String subscription;
    private final String endpointId;
    private final String destination;
    private final LogRepository repository;

    @Override
    public String getDestination() {
        return this.destination;
    }

    @Override
    public String getSubscription() {
        return this.subscription;
    }

    @Override
    public String getEndpointId() {
        return this.endpointId;
    }

    public LogListener(LogRepository logRepository, String endpointId, String subscription,
            String destination) {
        this.repository = logRepository;
        this.endpointId = endpointId;
        this.subscription = subscription;
        this.destination = destination;
    }

    /**
     * Batch delivery falls back to the interface default, so entries in a list are saved one by
     * one and a null list is ignored.
     */
    @Override
    public void receive(LogEntry entity) {
        this.repository.save(entity);

    }
}
