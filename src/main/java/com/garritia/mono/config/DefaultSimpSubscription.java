/*
 * Immutable record of one subscription for Spring's user registry: a subscription id, its
 * destination and the SimpSession it belongs to, all fixed in the constructor and returned as-is
 * by the SimpSubscription getters.
 */
package com.garritia.mono.config;

import org.springframework.messaging.simp.user.SimpSession;
import org.springframework.messaging.simp.user.SimpSubscription;

class DefaultSimpSubscription implements SimpSubscription {

    private final String id;

    private final String destination;

    private final SimpSession session;

    public DefaultSimpSubscription(String id, String destination, SimpSession session) {
        this.id = id;
        this.destination = destination;
        this.session = session;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getDestination() {
        return this.destination;
    }

    @Override
    public SimpSession getSession() {
        return this.session;
    }

}
