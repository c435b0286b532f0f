package com.garritia.mono.config;

import ch.rasc.sse.eventbus.ClientEvent;
import ch.rasc.sse.eventbus.SseEventBusListener;

import com.garritia.mono.notification.events.TypesChangedEvent;
import com.garritia.mono.notification.events.KeyValueEvent;

import java.util.Set;

class SseEventListener implements SseEventBusListener {

    final SseEventBusConfig owner;

    SseEventListener(SseEventBusConfig owner) {
        this.owner = owner;
    }

    @Override
    public void afterClientsUnregistered(Set<String> clientIds) {
        owner.eventPublisher.publishEvent(new TypesChangedEvent(this, clientIds));
    }

    @Override
    public void afterEventSent(ClientEvent clientEvent, Exception exception) {
        // Only sends that finished without an exception are reported; a failed send publishes
        // nothing. The event carries the client id and the SSE event name.
        if (exception == null) {
            owner.eventPublisher.publishEvent(new KeyValueEvent(this,
                    clientEvent.getClient().getId(), clientEvent.getSseEvent().event()));
        }
    }

}
