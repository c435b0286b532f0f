/*
 * Spring application event that carries a connection that was removed, which listeners read
 * through getConnection.
 */
package com.garritia.mono.communication.base.events;

import com.garritia.mono.communication.base.model.Connection;

import org.springframework.context.ApplicationEvent;

public class ConnectionRemovedEvent extends ApplicationEvent {
    /**
     * Set once in the constructor; the event source is kept by ApplicationEvent, separately from
     * this connection.
     */
    private final Connection<?> connection;

    /**
     * Get {@link #connection}
     *
     * @return The {@link #connection}
     */
    public Connection<?> getConnection() {
        return connection;
    }

    public ConnectionRemovedEvent(Object source, Connection<?> connection) {
        super(source);
        this.connection = connection;
    }
}
