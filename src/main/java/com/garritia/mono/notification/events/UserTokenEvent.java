/*
 * Spring application event naming one client and one event.
 */
package com.garritia.mono.notification.events;

import org.springframework.context.ApplicationEvent;

/**
 * Published when an event has been sent to an SSE client: the client's id and the event's name.
 */
public class UserTokenEvent extends ApplicationEvent {

    /**
     * Both values are stored as given and only exposed through getters, so the event cannot be
     * changed after it is published.
     */
    private final String clientId;

    private final String event;

    public UserTokenEvent(Object source, String clientId, String event) {
        super(source);
        this.clientId = clientId;
        this.event = event;
    }

    public String getClientId() {
        return clientId;
    }

    public String getEvent() {
        return event;
    }
}
