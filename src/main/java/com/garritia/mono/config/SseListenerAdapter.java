/*
 * Relays two event bus callbacks as Spring events. A set of unregistered client IDs becomes one
 * IdSetEvent. Each successfully sent SSE event becomes a UserTokenEvent carrying the client ID and
 * the event name.
 */
package com.garritia.mono.config;

import ch.rasc.sse.eventbus.ClientEvent;
import ch.rasc.sse.eventbus.SseEventBusListener;

import com.garritia.mono.notification.events.IdSetEvent;
import com.garritia.mono.notification.events.UserTokenEvent;

import java.util.Set;

class SseListenerAdapter implements SseEventBusListener {

    final SseEventBusConfig config;

    SseListenerAdapter(SseEventBusConfig config) {
        this.config = config;
    }

    @Override
    public void afterClientsUnregistered(Set<String> clientIds) {
        config.eventPublisher.publishEvent(new IdSetEvent(this, clientIds));
    }

    @Override
    public void afterEventSent(ClientEvent clientEvent, Exception exception) {
        // A failed send publishes nothing, and its exception is not passed on from here.
        if (exception == null) {
            config.eventPublisher.publishEvent(new UserTokenEvent(this, clientEvent.getClient().getId(), clientEvent.getSseEvent().event()));
        }
    }

}
