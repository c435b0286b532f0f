/*
 * Spring ApplicationEvent that carries a Connection along with the publishing source. The
 * connection is fixed at construction and exposed through a getter only.
 */
package com.garritia.mono.communication.base.events;

import com.garritia.mono.communication.base.model.Connection;

import org.springframework.context.ApplicationEvent;

public class DeleteEvent extends ApplicationEvent {

    private final Connection<?> connection;

    public Connection<?> getConnection() {
        return this.connection;
    }

    public DeleteEvent(Object source, Connection<?> connection) {
        super(source);
        this.connection = connection;
    }
}
