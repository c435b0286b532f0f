/*
 * Holds one messaging session for Spring's user registry: an id, its owning SimpUser and a
 * ConcurrentHashMap of subscriptions keyed by subscription id. Each subscription is built here as
 * a DefaultSimpSubscription that points back to this session.
 */
package com.garritia.mono.config;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.messaging.simp.user.SimpSession;
import org.springframework.messaging.simp.user.SimpSubscription;
import org.springframework.messaging.simp.user.SimpUser;

class DefaultSimpSession implements SimpSession {

    private final String id;

    private final SimpUser user;

    private final Map<String, SimpSubscription> subscriptions = new ConcurrentHashMap<>();


    public DefaultSimpSession(String id, SimpUser user) {
        this.id = id;
        this.user = user;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public SimpUser getUser() {
        return this.user;
    }

    @Override
    public Set<SimpSubscription> getSubscriptions() {
        // Returns a fresh HashSet copy, so a caller iterating it is unaffected by later add or
        // remove calls.
        return new HashSet<>(this.subscriptions.values());
    }

    public void addSubscription(String id, String destination) {
        // Adding an id that is already present replaces the earlier subscription.
        this.subscriptions.put(id, new DefaultSimpSubscription(id, destination, this));
    }

    public void removeSubscription(String id) {
        this.subscriptions.remove(id);
    }
}
