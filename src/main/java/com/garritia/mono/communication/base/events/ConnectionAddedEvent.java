/*
 * Spring application event that carries the connection which was added, so listeners can read it
 * through getConnection.
 */
package com.garritia.mono.communication.base.events;

import com.garritia.mono.communication.base.model.Connection;

import org.springframework.context.ApplicationEvent;

public class ConnectionAddedEvent extends ApplicationEvent {

    /**
     * Fixed at construction; the event source passed to the constructor is stored by
     * ApplicationEvent, apart from this connection.
     */
    private final Connection<?> connection;

    public ConnectionAddedEvent(Object source, Connection<?> connection) {
        super(source);
        this.connection = connection;
    }

    /**
     * Get {@link #connection}
     *
     * @return The {@link #connection}
     */
    public Connection<?> getConnection() {
        return connection;
    }
}
