/*
 * Spring ApplicationEvent that pairs the publishing source with a Connection. The connection is
 * set once in the constructor and only read afterwards.
 */
package com.garritia.mono.communication.base.events;

import com.garritia.mono.communication.base.model.Connection;

import org.springframework.context.ApplicationEvent;

public class RestartEvent extends ApplicationEvent {

    private final Connection<?> connection;

    public Connection<?> getConnection() {
        return this.connection;
    }

    public RestartEvent(Object source, Connection<?> connection) {
        super(source);
        this.connection = connection;
    }
}
