package com.garritia.mono.auth.events;

import org.springframework.context.ApplicationEvent;

/**
 * Event carrying the username to revoke.
 */
public class RevokeEvent extends ApplicationEvent {

    private final String username;

    public String getUsername() {
        return username;
    }

    /**
     * Create a new RevokeEvent
     *
     * @param source   The event source.
     * @param username The username.
     */
    public RevokeEvent(Object source, String username) {
        super(source);

        this.username = username;
    }
}
