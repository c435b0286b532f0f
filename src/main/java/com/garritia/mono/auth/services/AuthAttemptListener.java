/*
 * Persists each received authentication attempt through AuthAttemptRepository, with endpoint,
 * subscription and destination fixed at construction.
 */
package com.garritia.mono.auth.services;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.repositories.AuthAttemptRepository;
import com.garritia.mono.shared.interfaces.Listener;

public class AuthAttemptListener implements Listener<AuthAttempt> {
    private final String subscription;
    private final String destination;
    private final AuthAttemptRepository repository;
    private final String endpointId;

    @Override
    public String getEndpointId() {
        return this.endpointId;
    }

    /**
     * Arguments are stored as given, and none is checked for null.
     */
    public AuthAttemptListener(AuthAttemptRepository repository,
            String endpointId,
            String subscription,
            String destination) {
        this.repository = repository;
        this.endpointId = endpointId;
        this.subscription = subscription;
        this.destination = destination;
    }

    @Override
    public String getDestination() {
        return this.destination;
    }

    /**
     * A list of attempts uses the interface default, which skips a null list and calls this once
     * per element, so each attempt is saved separately.
     */
    @Override
    public void receive(AuthAttempt entity) {
        this.repository.save(entity);
    }

    @Override
    public String getSubscription() {
        return this.subscription;
    }
}
